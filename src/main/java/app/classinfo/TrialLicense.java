package app.classinfo;

import java.io.File;
import java.util.Date;
import java.util.Random;

/**
 * Time-limited trial license with an allowance of attempts per day.
 *
 */
class TrialLicense {

  /**
   * Constructs a trial license with a days specified as "days". License is
   * issued as the current time. Expiry date of this license is "days" after
   * the current date.
   */
  public TrialLicense(long days) {
    // Example: days = 30 gives expiry 30 × 86,400,000 = 2,592,000,000 ms after now, with 90
    // attempts.
    initialDays = days;
    durationMillis = initialDays * DAY_MILLIS;
    buildTime = System.currentTimeMillis();
    expiryTime = buildTime + durationMillis;

    // These two are same only at the time of construction
    lastAccessTime = buildTime;

    // Allow 3 attempts per day.
    attemptsLeft = initialDays * 3;
  }

  /**
   * Restores a license from stored values.
   */
  public TrialLicense(String productName, long buildTime,
                      long expiryTime,
                      long lastAccessTime,
                      long attemptsLeft) {
    this.productName = productName;
    this.buildTime = buildTime;
    this.expiryTime = expiryTime;
    this.lastAccessTime = lastAccessTime;
    this.attemptsLeft = attemptsLeft;
  }

  /**
   * Millisecond timestamp of the build time
   */
  public long getBuildTime() {
    return buildTime;
  }

  /**
   * Millisecond timestamp of the expiry time
   */
  public long getExpiryTime() {
    return expiryTime;
  }

  /**
   * Millisecond timestamp of the last access time
   */
  public long getLastAccessTime() {
    return lastAccessTime;
  }

  /**
   * Set last access time, unit is millisecond
   */
  public void setLastAccessTime(long lastAccessTime) {
    this.lastAccessTime = lastAccessTime;
  }

  /**
   * Attempts left for this license request
   */
  public long getAttemptsLeft() {
    return attemptsLeft;
  }

  /**
   * Tests the license. It is invalid when:
   *
   * 1. Current time is past the expiry date
   * 2. Current time is before the last access
   * 3. No attempts are left
   * 4. The user home, user dir or java home was modified after the current time
   *
   * A successful test consumes one attempt.
   */
  public boolean isValid() {
    // Checks run in order, and only a fully passing check consumes an attempt. A failed check
    // leaves lastAccessTime and attemptsLeft unchanged.
    long now = System.currentTimeMillis();

    // 1. Current time is passed the expiry date.
    if (now > expiryTime) {
      return false;
    } // 2. Current time is before the last access.
    else if (now < lastAccessTime) {
      return false;
    } // 3. No attempts left.
    else if (attemptsLeft <= 0) {
      return false;
    }

    // A missing property gives null. new File(null) then throws inside isPathSafe, which counts
    // that as passing.
    String userHome = System.getProperty("user.home");
    String userDir = System.getProperty("user.dir");
    String javaHome = System.getProperty("java.home");

    // 4. Some of the directories have a modified date after current time, someone
    //    is probably tampering the clock setting.
    if (!isPathSafe(now, userHome)) {
      return false;
    }
    if (!isPathSafe(now, userDir)) {
      return false;
    }
    if (!isPathSafe(now, javaHome)) {
      return false;
    }

    // The current attempt completes the verification
    consumeAttempt();

    return true;
  }

  /**
   * Consume one of the attempts in the session.
   */
  public void consumeAttempt() {
    // Reads the clock again instead of reusing the time checked in isValid.
    long now = System.currentTimeMillis();

    // Clock set back before the last access: use up the license
    if (lastAccessTime > now) {
      // With attempts at 0, every later isValid returns false.
      lastAccessTime = expiryTime;
      attemptsLeft = 0;
    }
    else {
      lastAccessTime = now;
      attemptsLeft--;
    }

    // Cap the attempts left by three per remaining day
    long daysLeft = (expiryTime - lastAccessTime) / DAY_MILLIS;
    if (daysLeft > 7) {
      daysLeft -= (daysLeft % 7) * 2;
    }
    long possibleAttemptsLeft = daysLeft * 3;
    if (possibleAttemptsLeft < attemptsLeft) {
      attemptsLeft = possibleAttemptsLeft;
    }
  }

  /**
   * Checks the last modified date of the given path against the current
   * time. A path modified later than the current time is suspicious; a
   * missing path or an error counts as safe.
   */
  private boolean isPathSafe(long now, String path) {
    // Only a path that exists and was modified after now fails. A missing path, a null path or any
    // exception passes.
    boolean flag = true;
    try {
      File file = new File(path);

      if (!file.exists()) {
        return true;
      }

      try {
        if (file.lastModified() > now) {
          return false;
        }
      }
      catch (Exception ex) {
        return true;
      }
    }
    catch (Exception ex1) {
    }
    return flag;
  }

  public String toString() {
    // Holds the expiry time, not the current time.
    Date now = new Date(expiryTime);
    return new StringBuffer()
        .append("{")
        .append(attemptsLeft)
        .append("}")
        .append(PRODUCT)
        .append(" expires on or before ")
        .append(now)
        .toString();
  }

  /**
   * Prints the license details to standard output.
   */
  public void printInfo() {
    Date buildDate = new Date(buildTime);
    Date expiryDate = new Date(expiryTime);
    Date lastAccessDate = new Date(lastAccessTime);
    System.out.println("Version      = " + PRODUCT);
    System.out.println("Build   Date = " + buildDate + "<" + buildTime + ">");
    System.out.println("Expiry  Date = " + expiryDate + "<" + expiryTime + ">");
    System.out.println("Last Access Date = " + lastAccessDate + "<" + lastAccessTime + ">");
    System.out.println("# Attempts remain = " + attemptsLeft);
  }

  //
  // Returns a dash delimited key for this object.
  public String computeKey() {

    // Interleave the license values with numbers from a random
    // generator seeded by the expiry time.
    String buildTimeStr = Long.toString(buildTime);
    String expiryTimeStr = Long.toString(expiryTime);
    String lastAccessTimeStr = Long.toString(lastAccessTime);
    // Seeding with the expiry time makes the filler numbers repeatable. The same license values
    // always produce the same key, so a key can be recomputed and compared.
    Random rand = new Random(expiryTime);

    return new StringBuffer()
        .append(Math.abs(rand.nextLong()))
        .append("-")
        .append(PRODUCT)
        .append("-")
        .append(Math.abs(rand.nextLong()))
        .append("-")
        .append(buildTimeStr)
        .append("-")
        .append(Math.abs(rand.nextLong()))
        .append("-")
        .append(expiryTimeStr)
        .append("-")
        .append(Math.abs(rand.nextLong()))
        .append("-")
        .append(lastAccessTimeStr)
        .append("-")
        .append(Math.abs(rand.nextLong()))
        .append("-")
        .append(attemptsLeft)
        .append("-")
        .append(Math.abs(rand.nextLong()))
        .toString();
  }

  private String productName = PRODUCT;

  private long buildTime;

  private long expiryTime;

  private long lastAccessTime;

  private long attemptsLeft;

  private long initialDays;

  private long durationMillis;

  // 24 hours by 60 minutes by 60 seconds by 1000 millis
  private final static long DAY_MILLIS = 24 * 60 * 60 * 1000;

  private final static String PRODUCT = "Source Explorer V0.1";

}
