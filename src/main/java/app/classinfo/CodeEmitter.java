package app.classinfo;

/**
 * One method per step of committing an import, plus status and warning reporting on top of the
 * progress listener.
 */
public interface CodeEmitter extends app.util.ProgressListener
{
    void reportPackageTableStart();
    void reportPackageTableDone();
    void reportDeleteStart();
    void reportDeleteDone();
    void reportLinkCount( int count );
    void reportLinking( String qualifiedName );
    void reportLinkDone();
    void reportSaveCount( int count );
    void reportSaving( String qualifiedName );
    void reportSaveDone();
    void reportImportDone();
    void reportItemError( int index, String msg, String fileSpec );
    void reportStatus( String msg );
    void reportWarning( String msg );
}
