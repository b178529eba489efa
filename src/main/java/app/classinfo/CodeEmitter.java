package app.classinfo;

/**
 * One method per instruction to emit, plus status and warning reporting on top of the progress
 * listener.
 */
public interface CodeEmitter extends app.util.ProgressListener
{
    void emitNop();
    void emitPop();
    void emitDup();
    void emitReturn();
    void emitPushInt( int n );
    void emitPushString( String value );
    void emitAdd();
    void emitLoadLocal( int index );
    void emitLoadField( String fieldName );
    void emitArrayLength();
    void emitThrow();
    void emitInvoke( int kind, String methodName, String methodDescriptor );
    void reportStatus( String msg );
    void reportWarning( String msg );
}
