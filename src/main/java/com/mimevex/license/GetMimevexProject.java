/*
 * Wraps a project value kept in native code as a long, which native methods create, set and read.
 */
package com.mimevex.license;

public class GetMimevexProject {

  static {
  		System.loadLibrary(com.mimevex.b.d.D);
  }

  public native void makeProject();
   
  public native void setProject(long project);

  public native long getProject();

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Shows the value in hex, so 255 prints as ff.
    return Long.toHexString(getProject());
  }
}
