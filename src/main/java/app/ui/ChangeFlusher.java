/*
 * Callback that TypeDetailDialog calls with its ClassInfo before moving the source view to a
 * member's line.
 */
package app.ui;

import app.classinfo.ClassInfo;

interface ChangeFlusher {
   void flush(ClassInfo info);
}
