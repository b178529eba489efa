/*
 * Holds the fixed English text for the window title, input prompts, menu labels, table column
 * headers and messages, all as public static final String constants grouped by the menu or area
 * they label. Each is a compile-time constant, so the compiler copies its value into every class
 * that reads it, and a changed value shows up there only after those classes are recompiled. The
 * class is abstract and declares nothing but these fields, so it cannot be instantiated directly,
 * and callers read the fields through the class name.
 */
package app.util;

/**
 * This class contains UI related text strings.
 */
public abstract class UiText {
  /**
   * This is a bare file name with no directory. If it is handed to java.io.File, it resolves
   * against the process's current working directory.
   */
  public  static final String LICENSE_FILE_NAME = "lic.dat";
  /**
   * APP_TITLE_FULL starts with the exact text of APP_TITLE and only adds a credit after it, so
   * editing one title without the other lets the two drift apart.
   */
  public  static final String APP_TITLE_FULL = "Source Explorer for Java v0.1 by Alex B Sample";
  public  static final String APP_TITLE = "Source Explorer for Java v0.1";
  /**
   * The two prompts differ only in "Source" and "Classes". Both end in a colon, like STATUS_BAR,
   * so they read as labels for a value that follows.
   */
  public  static final String PROMPT_SOURCE_DIR = "Enter Java Source Directory:";
  public  static final String PROMPT_CLASSES_DIR = "Enter Java Classes Directory:";

  /*******************************************************************************
   *    TOP LEVEL MENU  LABELS
   ******************************************************************************/
  public  static final String AUTHOR_CREDIT = "Alex B Sample [alex.sample@mail.example]";
  /**
   * The menu labels are plain text, with no mnemonic or accelerator markers embedded in them.
   */
  public  static final String MENU_FILE = "File";
  public  static final String MENU_IMPORT = "Import";
  public  static final String MENU_VIEWS = "Views";
  public  static final String MENU_SMART_FIND = "Smart Find";
  public  static final String MENU_QUERIES = "Queries";
  public  static final String MENU_TOOLS = "Tools";
  public  static final String MENU_STYLE = "Style";
  public  static final String MENU_HELP = "Help";

  /*******************************************************************************
   *    FILE MENU  LABELS
   ******************************************************************************/
  public  static final String MENU_LOAD_ALL_IMPORTED_DATA = "Load All Imported Data";
  public  static final String MENU_REIMPORT_ALL = "Re-Import All";
  public  static final String MENU_REMOVE_ALL_DATA = "Remove All Data";
  public  static final String MENU_SAVE_LOG = "Save Log to file";
  public  static final String MENU_USER_PREFERENCES = "User Preferences";
  public  static final String MENU_EXIT = "Exit";

  /*******************************************************************************
   *    IMPORT MENU  LABELS
   ******************************************************************************/
  public  static final String JAVA_SOURCE_FILES = "Java Source Files";
  /**
   * The trailing period makes this a different string from every other class-file label. Code that
   * matches a label with equals must use this exact constant.
   */
  public  static final String JAVA_CLASS_FILES_DOT = "Java Class Files.";
  public  static final String JAVA_ZIP_JAR_FILE = "Java ZIP/Jar File";
  /**
   * The singular JAVA_SOURCE_FILE is a separate string from the plural JAVA_SOURCE_FILES above it,
   * so the two are not interchangeable where text is compared.
   */
  public  static final String JAVA_SOURCE_FILE = "Java Source File";
  public  static final String JAVA_CLASS_FILE = "Java Class File";
  public  static final String JAVA_DOCS = "Java Docs";
  public  static final String LOAD_DYNAMIC_LIBRARY = "Load Dynamic Library";
  public  static final String LOAD_SYSTEM_LIBRARY = "Load System Library";

  /*******************************************************************************
   *    VIEWS MENU  LABELS
   ******************************************************************************/
  public  static final String FILES = "Files";
  public  static final String PACKAGES = "Packages";
  /**
   * The slashes separate three initials for display and do not form a file path.
   */
  public  static final String ICE_LABEL = "I/C/E";
  public  static final String INHERITANCE = "Inheritance";
  public  static final String DEPENDENCIES = "Dependencies";
  /**
   * This label differs from JAVA_DOCS only by the trailing period, which keeps the Views entry
   * distinct from the Import entry of the same words.
   */
  public  static final String JAVA_DOCS_DOT = "Java Docs.";
  public  static final String IMPORTS = "Imports";
  public  static final String DIAGRAMS = "Diagrams";

  /*****************************************************************************
   *    SMART FIND MENU  LABELS
   *******************************************************************************/
  public  static final String PACKAGE = "Package";
  public  static final String TYPE = "Type";
  public  static final String METHOD = "Method";
  public  static final String FIELD = "Field";
  public  static final String STRING = "String";
  public  static final String IMPORTERS = "Importers";
  public  static final String CROSS_REFERENCES = "Cross References";

  /*****************************************************************************
   *    QUERIES MENU  LABELS
   *******************************************************************************/
  public  static final String QUERY_TYPE = "Query Type";
  /**
   * Each query label is "Query " plus the matching Smart Find word (Type, Method, Field), so
   * renaming one of those words calls for the same change here.
   */
  public  static final String QUERY_METHOD = "Query Method";
  public  static final String QUERY_FIELD = "Query Field";

  /*****************************************************************************
   *    TOOLS MENU  LABELS
   *******************************************************************************/
  public  static final String REPORTS = "Reports";
  public  static final String SOFTWARE_METRICS = "Software Metrics";
  public  static final String TYPE_USAGE_DETAILS = "Type Usage details";
  public  static final String UML_DIAGRAMS = "UML Diagrams";
  public  static final String MODULE_DIAGRAMS = "Module Diagrams";

  /*****************************************************************************
   *    STYLE MENU  LABELS
   *******************************************************************************/
  public  static final String WINDOWS_STYLE_UI = "Windows Style UI";
  /**
   * All three style labels share the suffix " Style UI" and differ only in the leading style name.
   */
  public  static final String MOTIF_STYLE_UI = "Motif Style UI";
  public  static final String METAL_STYLE_UI = "Metal Style UI";

  /*****************************************************************************
   *    HELP MENU  LABELS
   *******************************************************************************/
  public  static final String USERS_GUIDE = "Users Guide";
  public  static final String README = "Readme";
  public  static final String ABOUT = "About";

  /*******************************************************************************
   *    TABLE COLUMN LABELS
   ******************************************************************************/
  public  static final String DIRECTORY = "Directory";
  public  static final String FILE_NAME = "File Name";
  /**
   * One column header names two counts, lines and bytes, separated by a slash.
   */
  public  static final String LINES_BYTES = "# Lines/# Bytes";
  public  static final String IS_INTERFACE = "Is Interface";
  public  static final String DATE = "Date";
  public  static final String STATUS_BAR = "Status Bar:";

  /**
   * The download location is written inside this single literal, so changing where users are sent
   * means editing the message text itself.
   */
  public  static final String DOWNLOAD_MESSAGE = "Download a new version or a valid license file from http://downloads.example/asample";


}
