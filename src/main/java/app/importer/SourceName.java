/*
 * Holds the source file name passed to its constructor in a private field.
 */
package app.importer;

// begin class SourceName
public class SourceName {
   private String sourceFile;

   public SourceName(String sourceFile) {
      this.sourceFile = sourceFile;
   }


   private void initSelectedClasses()  {
   }

   private void createSourceFileURL() {
   }

   private void createSourceFileURLs() {
   }


} // end class SourceName
