package com.mimevex.license;

/**
 * This class has some methods for determine the OS type so that classes can run
 * OS specific code.
 */
public final class OsDetector {

  /**
   * All flags stay false until detectOs runs. Every public accessor calls it first, and after that
   * exactly one flag is true.
   */
  private static boolean isWindowsFlag = false;
  private static boolean isLinuxFlag = false;
  private static boolean isSolarisFlag = false;
  private static boolean isUnixFlag = false;
  private static boolean isMacFlag = false;
  private static boolean isHpUxFlag = false;
  private static boolean isAixFlag = false;
  private static String WINDOWS_NAME = "WINDOWS";
  private static String LINUX_NAME = "LINUX";
  private static String SOLARIS_NAME = "SOLARIS";
  private static String MAC_NAME = "MAC";
  private static String HPUX_NAME = "HP-UX";
  private static String UNIX_NAME = "UNIX";
  private static String AIX_NAME = "AIX";
  private static String currentOsName = null;
  private static boolean detected = false;

  /**
   * This method returns true if the current operating system is LINUX; false on
   * other OS.
   * 
   */
  public static boolean isLinux() {
    detectOs();
    return isLinuxFlag;
  }

  /**
   * This method returns true if the current operating system is WINDOWS; false
   * on other OS.
   * 
   */
  public static boolean isWindows() {
    detectOs();
    return isWindowsFlag;
  }

  /**
   * This method returns true if the current operating system is UNIX; false on
   * other OS.
   * 
   */
  public static boolean isUnix() {
    detectOs();
    return isUnixFlag;
  }

  /**
   * This method returns true if the current operating system is MAC; false on
   * other OS.
   * 
   */
  public static boolean isMac() {
    detectOs();
    return isMacFlag;
  }

  /**
   * This method returns true if the current operating system is HP-UX; false on
   * other OS.
   * 
   */
  public static boolean isHpUx() {
    detectOs();
    return isHpUxFlag;
  }

  /**
   * This method returns true if the current operating system is AIX; false on
   * other OS.
   * 
   */
  public static boolean isAix() {
    detectOs();
    return isAixFlag;
  }

  /**
   * This method returns true if the current operating system is Solaris; false
   * on other OS.
   * 
   */
  public static boolean isSolaris() {
    detectOs();
    return isSolarisFlag;
  }

  private static void detectOs() {
    // Detection runs once. Later calls return the flags and name set on the first call.
    if (detected) {
      return;
    }
    detected = true;
    // Returns the operating system name of the system
    String temp = (System.getProperty("os.name")).toUpperCase().trim();
    if (temp.startsWith("W") && temp.indexOf("NDOWS") != -1) {
      currentOsName = WINDOWS_NAME;
      isWindowsFlag = true;
      return;
    } else if (temp.startsWith(LINUX_NAME)) {
      currentOsName = LINUX_NAME;
      isLinuxFlag = true;
    } else if (temp.startsWith(SOLARIS_NAME)) {
      currentOsName = SOLARIS_NAME;
      isSolarisFlag = true;
    } else if (temp.startsWith(MAC_NAME)) {
      currentOsName = MAC_NAME;
      isMacFlag = true;
    } else if (temp.startsWith("HP")) {
      currentOsName = HPUX_NAME;
      isHpUxFlag = true;
    } else if (temp.startsWith(AIX_NAME)) {
      currentOsName = AIX_NAME;
      isAixFlag = true;
    } else {
      // Any name not matched above, e.g. "FreeBSD", is reported as UNIX.
      currentOsName = UNIX_NAME;
      isUnixFlag = true;
    }
  }

  /**
   * Returns the operating system name
   * 
   */
  public static String getOsName() {
    detectOs();
    return currentOsName;
  }
}
