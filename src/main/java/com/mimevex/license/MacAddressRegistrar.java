/*
 * Finds this machine's MAC address by a different route for each operating system, and keeps it
 * with the host name and IP for registration. The constructor does all the detection. On Windows
 * it asks MACAddress for an array and falls back to parsing ipconfig /all. On AIX it parses
 * netstat -in, and elsewhere it parses ifconfig -a; each parser finds the row that contains the
 * local IP and reads the MAC from a row before it. saveState serializes the result with system
 * properties, and loadState reads back the first two values in the same order.
 */
package com.mimevex.license;

import com.mimevex.util.Config;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Determines the host name, IP address and MAC address(es) of this machine and
 * stores them as registration info.
 */
public class MacAddressRegistrar {

  /**
   * Taken from InetAddress.getLocalHost().toString(), which yields "name/address", as the text
   * before the slash; the Windows path replaces a blank name with INVALID_MAC_VALUE.
   */
  private String hostName = null;
  private String macAddress = null;
  /**
   * Set only on the Windows path, by initHostInfo or loadMacViaIpconfig; the AIX and generic
   * branches keep the IP in local variables, so there it stays null and saveState writes null.
   */
  private String ipAddress = null;
  private String macData = new String();
  /**
   * Scratch text the parsers share for the current MAC candidate; it starts empty, so the final
   * emptiness checks choose INVALID_MAC_VALUE when no row matched.
   */
  private String data = new String();
  /**
   * Every non-Windows branch and the ipconfig fallback fill this with a single element equal to
   * macAddress; it stays null if the AIX or generic branch throws.
   */
  private String macAddresses[] = null;

  /**
   * Sentinel stored in macAddress when no MAC could be read, and in hostName when the local host
   * name is blank.
   */
  public static final String INVALID_MAC_VALUE = "INVALID_MAC_ADDRESS";

  public MacAddressRegistrar() {
    try {
      System.out.println(" Operating System Name => " + OsDetector.getOsName());
      if (OsDetector.isWindows()) {
      	initHostInfo();
      	try{
      		macAddresses = new MACAddress().getMACAddress();
      		int i = 0;
      		// isMacAddress only decides which entries get a printed NIC number; every entry stays
      		// in the array.
      		for(int j=0; j<macAddresses.length; j++) {
      			if(isMacAddress(macAddresses[j])) {
      				i++;
      				System.out.println("NIC ID " + i + " : " + macAddresses[j]);
      			}
      		}
      	} catch (Exception e)  {
      		e.printStackTrace();
      	}
      	// Reached when MACAddress threw, leaving the array null, or returned nothing; the fallback
      	// always sets macAddress, to INVALID_MAC_VALUE on failure, so the one-element array never
      	// holds null.
      	if(macAddresses == null || macAddresses.length == 0) {
	      	System.out.println("GetMAC api failed, using ipconfig /all....");
	      	loadMacViaIpconfig();
	      	macAddresses = new String[1];
	      	macAddresses[0] = macAddress;
	      	return;
      	}
      	// The first entry becomes the primary address regardless of the isMacAddress check above.
      	macAddress = macAddresses[0];
      	
      } else if (OsDetector.isAix()) {
        String thisRow;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
          String dispName = InetAddress.getLocalHost().toString();
          hostName = dispName.substring(0, dispName.indexOf("/"));
          String ipAddress = InetAddress.getLocalHost().getHostAddress();
          Process process = Runtime.getRuntime().exec("/bin/netstat -in");
          is = process.getInputStream();
          isr = new InputStreamReader(is);
          br = new BufferedReader(isr);
          // Non-empty output lines
          ArrayList commands = new ArrayList();
          thisRow = br.readLine();
          while (thisRow != null) {
            System.out.println(" Processing command .. " + thisRow);
            // Removes empty commands
            if (!thisRow.equalsIgnoreCase("") && !thisRow.equalsIgnoreCase("\n")) {
              commands.add(thisRow);
            }
            if (thisRow.indexOf(ipAddress) != -1) {
            // If IP is found, look for its MAC
              thisRow = (String) commands.get(commands.size() - 2);
              System.out.println("Obtained row ... " + thisRow);
              // Splits on runs of spaces or tabs and takes the fourth column as the raw dotted
              // address, for example "0.2.55.a.b.c".
              data = thisRow.split("[\\p{Blank}]+")[3];
              System.out.println("MAC address: " + data);
              data = this.formatMacAddress(data);
              System.out.println("MAC address formatted: " + data);
              break;
            }
            thisRow = br.readLine();
          }
          System.out.println(" Completed Registration .. ");
          // If MAC is empty, no MAC for the host
          if (!data.trim().equalsIgnoreCase("")) {
            macAddress = data;
          } else {
            macAddress = INVALID_MAC_VALUE;
          }
        	macAddresses = new String[1];
        	macAddresses[0] = macAddress;
          return;
        } catch (Exception ex) {
          System.err.println("Exception while getting AIX netstat data: " + ex.getClass().getName());
          ex.printStackTrace();
        } finally {
          // Runs whether parsing returned early or threw; each close tolerates null.
          closeReader(br);
          closeReader(isr);
          closeStream(is);
        }

      } else {
      	try {
	        String dispName = InetAddress.getLocalHost().toString();
	        hostName = dispName.substring(0, dispName.indexOf("/"));
	        String ipAddress = dispName.substring(dispName.indexOf("/") + 1, dispName.length());
	        Process process = Runtime.getRuntime().exec("/sbin/ifconfig -a");
          InputStream is = process.getInputStream();
          InputStreamReader isr = new InputStreamReader(is);
          BufferedReader br = new BufferedReader(isr);
          // Non-empty output lines
          ArrayList commands = new ArrayList();
          String thisRow = br.readLine();
          System.out.println(" Starting Registration Process .. ");
          while (thisRow != null) {
            thisRow = thisRow.trim();
            System.out.println(" Processing command .. " + thisRow);
            // Removes empty commands
            if (!thisRow.equalsIgnoreCase("") && !thisRow.equalsIgnoreCase("\n")) {
              commands.add(thisRow);
            }
            // Matches the IP as a substring; the MAC is expected at the end of the previous
            // non-empty row.
            if (thisRow.indexOf(ipAddress) != -1) {
              // If IP is found, the MAC ends the line before it
              data = (String) commands.get(commands.size() - 2);
              // A colon-separated MAC is 17 characters, so the tail of "... HWaddr
              // 00:1A:2B:3C:4D:5E" gives "00:1A:2B:3C:4D:5E"; a row shorter than 17 throws, and
              // the catch below leaves macAddress null.
              data = data.substring(data.length() - 17, data.length()).trim();
              StringTokenizer tokens = new StringTokenizer(data, ":");
              System.out.println(" Please wait " + data);
              // Checks the characters of the MAC, discard if not hex
              while (tokens.hasMoreElements()) {
                try {
                  Integer.parseInt(tokens.nextToken(), 16);
                } catch (Exception e) {
                  data = "";
                }
              }
              break;
            }
            thisRow = br.readLine();
          }
          System.out.println(" Completed Registration .. ");
          // If MAC is empty, no MAC for the host
          if (!data.trim().equalsIgnoreCase("")) {
            macAddress = data;
          } else {
            macAddress = INVALID_MAC_VALUE;
          }
          macAddresses = new String[1];
          macAddresses[0] = macAddress;
          return;
      	} catch (Exception e) {
          e.printStackTrace();
        }
       }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rewrites a dotted address into colon form, padding one-character groups, so "0.2.55.a.b.c"
   * becomes "00:02:55:0a:0b:0c". With no tokens the buffer is empty and deleteCharAt(-1) throws;
   * the AIX branch's catch handles it.
   */
  private String formatMacAddress(String macAddress) {
    StringBuffer bf = new StringBuffer();
    StringTokenizer st = new StringTokenizer(macAddress, ".");
    while (st.hasMoreTokens()) {
      String tokenVal = st.nextToken();
      System.out.println("MAC split: " + tokenVal);
      if (tokenVal.length() == 1) {
        bf.append("0").append(tokenVal).append(":");
      } else {
        bf.append(tokenVal).append(":");
      }
    }
    bf.deleteCharAt(bf.length() - 1);
    return bf.toString();
  }

  /**
   * Swallows the close failure so that the caller's later closes in its finally block still run.
   */
  private void closeStream(InputStream is) {
    if (is != null) {
      try {
        is.close();
      } catch (IOException e) { /* ignore */
      }
    }
  }

  private void closeReader(Reader r) {
    if (r != null) {
      try {
        r.close();
      } catch (IOException e) { /* ignore */
      }
    }
  }

  /**
   * This method saves the registration info to file.
   */
  public void saveState() {
    try {
      FileOutputStream fileOutputstream;
      // Values are written in a fixed order, and loadState reads them back by position, so
      // macAddress and hostName must stay first and second.
      fileOutputstream = new FileOutputStream(new File(Config.regInfoFileName));
      ObjectOutputStream objOutputstream;
      objOutputstream = new ObjectOutputStream(fileOutputstream);
      objOutputstream.writeObject(macAddress); // MAC address
      objOutputstream.writeObject(hostName); // host name
      objOutputstream.writeObject(ipAddress); // IP address
      objOutputstream.writeObject(OsDetector.getOsName());// Current operating system
      objOutputstream.writeObject(System.getProperty("os.arch"));// Operating
      // system architecture
      objOutputstream.writeObject(System.getProperty("os.version"));// Operating
      // system version
      objOutputstream.writeObject(System.getProperty("user.name"));// User's
      // account name
      objOutputstream.writeObject(System.getProperty("user.home"));// User's
      // home
      // directory
      objOutputstream.writeObject(System.getProperty("user.dir"));// User's
      // current
      // working
      // directory
      objOutputstream.writeObject(System.getProperty("java.version"));// Java
      // Runtime
      // Environment
      // version
      objOutputstream.writeObject(System.getProperty("java.home"));// Java
      // installation
      // directory
      objOutputstream.writeObject(System.getProperty("file.separator"));// dir separator
      objOutputstream.writeObject(System.getProperty("path.separator"));// path separator
      objOutputstream.writeObject(System.getProperty("line.separator"));// line separator
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the registration info from a file and setting the object instance from it.
   * 
   */
  public MacAddressRegistrar loadState() {
    try {
      FileInputStream fileInputstream;
      ObjectInputStream objectInputstream;
      File file = new File(Config.regInfoFileName);
      // When the file is absent nothing is read, and the instance is returned with its fields
      // unchanged.
      if (file.exists()) {
        fileInputstream = new FileInputStream(file);
        objectInputstream = new ObjectInputStream(fileInputstream);
        // A stored null makes toString throw; the catch prints it, and any field not yet read
        // keeps its prior value.
        macAddress = objectInputstream.readObject().toString();
        hostName = objectInputstream.readObject().toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return this;
  }

  /**
   * Ignores its argument; calling it changes no state.
   */
  public void touch(String param) {
    //Do Nothing
  }

  /**
   * Returns the macAddress.
   * 
   * @return String
   */
  public String getMacAddress() {
    return macAddress;
  }
  
  /**
   * return the macAddresses
   * @return String[]
   */
  public String[] getMacAddresses() {
  	return macAddresses;
  }

  /**
   * Returns the hostName.
   * 
   * @return String
   */
  public String getHostName() {
    return hostName;
  }

  /**
   * Initialize the host info like IP and hostname
   */
  private void initHostInfo() {
    // On a lookup failure the exception is swallowed and ipAddress and hostName keep their
    // previous values; a blank host name becomes the sentinel.
    try {
      String temp = InetAddress.getLocalHost().toString();
      ipAddress = temp.substring(temp.indexOf("/") + 1, temp.length());
      hostName = temp.substring(0, temp.indexOf("/"));
      if (hostName.trim().equalsIgnoreCase("")) {
        hostName = INVALID_MAC_VALUE;
      }
    } catch (Exception e) {
      // nothing much to do here
    }
  }
  
  /**
   * Windows fallback that scans ipconfig /all. On each row containing the local IP, it walks back
   * through the rows collected so far to the nearest one whose text after the first colon is a
   * 17-character, dash-separated hex MAC.
   */
  private void loadMacViaIpconfig() {
   try {
	    String temp = InetAddress.getLocalHost().toString();
	    ipAddress = temp.substring(temp.indexOf("/") + 1, temp.length());
	    hostName = temp.substring(0, temp.indexOf("/"));
	    if (hostName.trim().equalsIgnoreCase("")) {
	      hostName = INVALID_MAC_VALUE;
	    }
      Process process;
      InputStream is;
      InputStreamReader isr;
      BufferedReader br;
      // Process to get ipconfig information
      process = Runtime.getRuntime().exec("ipconfig /all");
      is = process.getInputStream();
      isr = new InputStreamReader(is);
      br = new BufferedReader(isr);
      // Non-empty output lines
      ArrayList commands = new ArrayList();
      String thisRow = br.readLine();
      System.out.println(" Starting Registration Process .. ");
      while (thisRow != null) {
        System.out.println(" Processing command .. " + thisRow);
        thisRow = thisRow.trim();
        if (!thisRow.equalsIgnoreCase("") && !thisRow.equalsIgnoreCase("\n")) {
          commands.add(thisRow);
        }
        if (thisRow.indexOf(ipAddress) != -1) {
          // Walk the collected lines from bottom to top until a MAC is found
          int curr = commands.size();
          while (curr > 0) {
            curr--;
            data = (String) commands.get(curr);
            System.out.println(" Please wait " + data);
            if (data.indexOf(":") != -1 && data.length() > 1) {
              // Remove the token before ":", and checks the MAC characters, discard if not hex
              data = data.substring(data.indexOf(":") + 1, data.length())
                  .trim();
              if (data.trim().length() != 17) {
                continue;
              }
              StringTokenizer tokens = new StringTokenizer(data, "-");
              while (tokens.hasMoreElements()) {
                try {
                  Integer.parseInt(tokens.nextToken(), 16);
                } catch (Exception e) {
                  // After a non-hex token the inner walk still ends, but the length check below
                  // fails, so reading continues with later rows.
                  data = "";
                }
              }
              System.out.println(" Command Completed " + data);
              break;
            }
          }
          // Stop reading once a valid MAC was found
          if (data.trim().length() == 17) {
            break;
          }
        }
        thisRow = br.readLine();
      }
      System.out.println(" Completed Registration .. ");
      // If MAC is empty, no MAC for the host
      if (!data.trim().equalsIgnoreCase("")) {
        macAddress = data;
        return;
      }
      macAddress = INVALID_MAC_VALUE;
    } catch (Exception e) {
      // Any failure, including the host lookup or starting ipconfig, reports the sentinel.
      macAddress = INVALID_MAC_VALUE;
    }
   }
  
  /**
   * Counts dash-separated tokens only: "00-1A-2B-3C-4D-5E" gives 6 and passes. Hex digits are not
   * checked, and StringTokenizer skips the empty tokens between repeated dashes.
   */
  private boolean isMacAddress(String s) {
  	StringTokenizer st = new StringTokenizer(s, "-");
  	if(st.countTokens() == 6)
  		return true;
  	return false;
  }
}
