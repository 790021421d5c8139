/*
 * Tracks one migration run from published MigrationRecord events and turns them into XML logs and
 * HTML reports. Callers get the shared tracker from getInstance and feed it through publish. A
 * MIGRATION_STARTED record snapshots the converted-line counter and the start time, sets migrating
 * and starts a MigrationLogWriter thread, which drains the pendingEvents queue and tallies each
 * record by its status. An END_OF_MIGRATION record makes publish wait while the writer writes the
 * XML logs, appends the run to reports.xml, renders HTML through XSL and fills reportData; the
 * writer then clears migrating so publish can attach reportData for listeners.
 */
package com.adventnet.swissql.migration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.mimevex.license.LicenseInfo;
import com.mimevex.util.Config;

/**
 * Single shared tracker. The publishing thread and one writer thread communicate only through
 * pendingEvents, the migrating flag and the fields the writer fills before it clears that flag.
 */
public class MigrationTracker
{
	/**
	 * Created lazily by getInstance; the constructor is private, so this is the only instance.
	 */
	private static MigrationTracker instance=null;
	private List listeners=new ArrayList();
	/**
	 * Queue from publish to the writer thread. Records are appended at the end and removed from
	 * index 0, so the writer handles them in publish order; Vector's methods are synchronized.
	 */
	private Vector pendingEvents=new Vector();
	/**
	 * Handshake flag: set by publish before the writer starts, and cleared only by the writer
	 * after the END_OF_MIGRATION work, which also ends the writer's loop. It is volatile so each
	 * thread sees the other's write.
	 */
	private volatile boolean migrating=false;
	private  long startTime=0;
	private  long endTime=0;
	/**
	 * One map per traced record, rebuilt on each MIGRATION_STARTED; while it is null, publish
	 * records no trace events.
	 */
	private  ArrayList traceEvents=null; 
	private static String productName; 
	private static String productVersion;
	/**
	 * Built by the writer at the end of a run and attached to the END_OF_MIGRATION record that
	 * listeners receive.
	 */
	private HashMap reportData = null;
	/**
	 * Rows of {type, total, converted, not converted}, rebuilt by writeSummary and handed over as
	 * "datavector".
	 */
	private Vector conversionSummary=null; //Summary info
	/**
	 * Converted-line counter snapshots taken at start and end; their difference is the run's line
	 * count.
	 */
	private int startLines=0;
	private int endLines=0;
	/**
	 * Each entry is a String[2] of {report directory path, end time text}, kept in the same order
	 * as reports.xml.
	 */
	private List reports=null;
	/**
	 * reports is always null at this point, so every construction loads or creates reports.xml.
	 */
	private MigrationTracker()
	{
		if(reports == null)
			loadReports();
	}

	/**
	 * Reads the earlier runs from conf/internal_conf/reports/reports.xml under the working
	 * directory. If the file is missing, an empty list is written out, so the index page transform
	 * always has a file to read.
	 */
	private void loadReports()
	{
		String rep_str =  System.getProperty("user.dir") + File.separator + "conf" + File.separator + "internal_conf" + File.separator + "reports" + File.separator + "reports.xml";
		File report_file = new File(rep_str);
		if(report_file.exists())
		{
			try
			{
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				// With this feature set, a document that contains a DOCTYPE declaration fails to
				// parse and falls into the catch below.
				dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = dbfactory.newDocumentBuilder();
				FileInputStream fis = new FileInputStream(report_file);
				Document xmldoc = builder.parse(new InputSource(fis));
				fis.close();
				Element root_elem = xmldoc.getDocumentElement();
				// Only direct children of the root are read; text and comment nodes between them
				// are skipped by the node-type check.
				NodeList rccnodes = root_elem.getChildNodes();
				int len=rccnodes.getLength();
				reports = new ArrayList();
				for (int i=0;i<len;i++)
				{
					Node rcnd=rccnodes.item(i);
					if(rcnd.getNodeType()==Node.ELEMENT_NODE)
					if(rcnd.getNodeName().equals("Report"))
					{
						String path = ((Element)rcnd).getAttribute("path");
						String time = ((Element)rcnd).getAttribute("time");
						String rep_[]=new String[2];
						rep_[0] = path;
						rep_[1] = time;
						reports.add(rep_);
					}
				}
			}
			catch (Exception e)
			{
				// An unreadable reports.xml starts a new list, which saveReports writes over it.
				reports = new ArrayList();
				e.printStackTrace();
			}
		}
		else
		{
			// saveReports creates the file only if the reports directory already exists; otherwise
			// it prints the error and the list stays empty in memory.
			reports = new ArrayList();
			saveReports();
		}
	}

	/**
	 * Rewrites reports.xml in full from the in-memory list each time, so the file always matches
	 * reports. Path values are escaped; time values are written as they are.
	 */
	private void saveReports()
	{
		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb.append("<Reports>\n");
			int sz=reports.size();
			for (int i=0;i<sz;i++)
			{
				String rep[] = (String [])reports.get(i);
				// sno is the 1-based position in the list: the third entry is written with
				// sno="3". loadReports ignores it on reading.
				sb.append("<Report ")
				.append("sno=\"")
				.append(i+1)
				.append("\" ")
				.append("path=\"")
				.append(escapeXml(rep[0]))
				.append("\" ")
				.append("time=\"")
				.append(rep[1])
				.append("\" ")
				.append("/>\n");
			}
			sb.append("</Reports>\n");
			byte bytes[]=sb.toString().getBytes();
			String rep_str =  System.getProperty("user.dir") + File.separator + "conf" + File.separator + "internal_conf" + File.separator + "reports" + File.separator + "reports.xml";
			FileOutputStream fos=new FileOutputStream(new File(rep_str));
			fos.write(bytes);
			fos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * The product name and version are copied from Config only when the instance is first created.
	 */
	public static MigrationTracker getInstance()
	{
		if(instance==null)
		{
			instance=new MigrationTracker();
			productName= Config.editionSuffix;
			productVersion= Config.versionString;
		}
		return instance;  
	}


	/**
	 * Duplicates are detected with contains, so a listener equal to one already registered is not
	 * added a second time.
	 */
	public void addListener(MigrationListener listener)
	{
		if(listeners==null)
			listeners=new ArrayList();
		if(!listeners.contains(listener))
			listeners.add(listener);
	}
	public  void removeListener(MigrationListener listener)
	{
		if(listeners!=null)
			if(listeners.contains(listener))
				listeners.remove(listener);
	}
	/**
	 * Routes a record to the listeners, then to the writer thread and the trace. For
	 * END_OF_MIGRATION this call does not return until the writer has cleared migrating. Any
	 * exception is printed with the record and is not rethrown.
	 */
	public void publish(MigrationRecord migrec)
	{
		try
		{
			int sz=0;
			if(listeners!=null)
			{
				sz=listeners.size();
				// Reached with or without listeners registered. It takes the end snapshot of the
				// converted-line counter, hands the record to the writer thread and blocks until
				// the writer has produced every report.
				if((migrec.getStatus()).equals(MigrationConstants.END_OF_MIGRATION))
				{
					LicenseInfo licInfo = new LicenseInfo();
					endLines=licInfo.getUsageDetails().getConvertedLines();
					endTime = System.currentTimeMillis();   
					pendingEvents.add(migrec);
					recordEvent(migrec);
					// wait until the log writer has produced the reports
					while(migrating==true)
					{
						Thread.sleep(2);
					}
					migrec.setData(reportData);
				}
				// STARTED and COMPLETED records get a default type and name before listeners see
				// them; ERROR_STATUS records are defaulted only later, by the writer.
				if((migrec.getStatus()).equals(MigrationConstants.STARTED)|| (migrec.getStatus()).equals(MigrationConstants.COMPLETED))
				{
					String entityType=migrec.getEntityType();
					if(entityType==null || entityType.trim().equals(""))
						migrec.setEntityType(MigrationConstants.UNKNOWN_TYPE);
					if(migrec.getEntityName()==null)
						migrec.setEntityName("-");
				}
				// Listeners are called before the block below, so a STARTED, COMPLETED or
				// ERROR_STATUS record still carries the caller's name and message when onRecord
				// runs; quote stripping and the fixed message come afterwards.
				for(int i=0;i<sz;i++)
				{
					MigrationListener migListener =(MigrationListener)listeners.get(i);
					migListener.onRecord(migrec);
				}
			}
			if(migrec!=null)
			{
				if((migrec.getStatus()).equals(MigrationConstants.MIGRATION_STARTED))
				{
					// Each MIGRATION_STARTED resets the trace and the start snapshots, so only
					// events of the latest run reach Trace.xml.
					traceEvents=new ArrayList();
					LicenseInfo licInfo = new LicenseInfo();
					startLines = licInfo.getUsageDetails().getConvertedLines();
					startTime=System.currentTimeMillis();
					// migrating must be true before the writer starts; otherwise run would see
					// false and exit at once. The start record itself is queued at the end of this
					// block, which the writer still picks up because it keeps polling while the
					// flag is set.
					migrating=true;
					MigrationLogWriter mlogwriter=new MigrationLogWriter(this);
					mlogwriter.start();
				}
			else if((migrec.getStatus()).equals(MigrationConstants.END_OF_MIGRATION))
			{
				// The end record was already queued and waited on above, so returning here keeps
				// it from being queued or traced a second time.
				return;
			}
			else if((migrec.getStatus()).equals(MigrationConstants.STARTED))
			{
				// Quotes are stripped here for the writer and trace; for example the name
				// "\"EMP\"" becomes EMP.
				migrec.setEntityName(stripQuotes(migrec.getEntityName()));		
				migrec.setMessage("Started convertion for the object");		
			}
			else if((migrec.getStatus()).equals(MigrationConstants.COMPLETED))
			{
				migrec.setEntityName(stripQuotes(migrec.getEntityName()));	
				migrec.setMessage("Completed convertion for the object");	
			}	
			else if((migrec.getStatus()).equals(MigrationConstants.ERROR_STATUS))
			{
					migrec.setEntityName(stripQuotes(migrec.getEntityName()));			
					migrec.setMessage("Conversion for object failed");		
			}	
			// Every status other than END_OF_MIGRATION reaches the writer from here, including
			// START_CONVERSION and NOT_PARSED, which no branch above changes.
			pendingEvents.add(migrec);
		}
		// Before the first MIGRATION_STARTED traceEvents is null, so no events are traced.
		if(traceEvents!=null)
		{
			recordEvent(migrec);
		}
	}
			catch(Exception e)
			{
				System.err.println("Exception occured while publishing Migration notification : "+migrec);
				e.printStackTrace();
			}

		}

	/**
	 * Adds one map to traceEvents with the fields that writeTrace prints, using "-" for missing
	 * values. The start and end markers are never traced.
	 */
	private void recordEvent(MigrationRecord migrec)
	{
		if((migrec.getStatus()).equals(MigrationConstants.MIGRATION_STARTED) || (migrec.getStatus()).equals(MigrationConstants.END_OF_MIGRATION))
			return;
		HashMap map=new HashMap();

		map.put("time",new java.sql.Time(System.currentTimeMillis()));
		map.put("type",migrec.getEntityType());
		if(migrec.getEntityName()==null)
			map.put("name","-");
		else
			map.put("name",migrec.getEntityName());
		String status=migrec.getStatus();
		map.put("status",status);
		// This condition is always true after the early return above, so the "-" branch below is
		// not reached. Only FILE_TYPE records carry a real file name.
		if(!status.equals(MigrationConstants.MIGRATION_STARTED) && !status.equals(MigrationConstants.END_OF_MIGRATION))
		{
			if(MigrationConstants.FILE_TYPE.equals(migrec.getEntityType()))
				map.put("filename",migrec.getFileName());
			else
				map.put("filename","- do -");
		}
		else
			map.put("filename","-");
		String st=migrec.getMessage();
		if(st==null)
			map.put("message","-");
		else
			map.put("message",st);
		Throwable error=migrec.getErrorTrace();
		if(error==null)
			map.put("error","-");
		else
			map.put("error",error);
		traceEvents.add(map);
	}

	/**
	 * Removes every double quote, including inner ones, but only when the name starts with one; a
	 * name like A"B stays unchanged.
	 */
	private String stripQuotes(String name)
	{
		if(name!=null && name.startsWith("\""))
		{
			name = name.replaceAll("\"","");
		}
		return name;
	}

	/**
	 * Escapes text for an XML attribute or element; null gives "null".
	 */
	private static String escapeXml(Object value)
	{
		return String.valueOf(value).replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\"","&quot;");
	}

	/**
	 * Writer thread started once per run by publish. It owns all counters and per-type lists of
	 * the run and produces the log files, the HTML reports and reportData.
	 */
	static class MigrationLogWriter extends Thread
	{       
		private String logDirectory=null;
		private String migrationDirectory=null;
		/**
		 * One XML fragment per NOT_PARSED record, placed inside File elements by writeErrorLog.
		 */
		private ArrayList notParsedBuffers=new ArrayList();
		private String projectName=null;
		private int fileCount=0;
		private int notParsedCount=0;
		private int lineCount=0;
		private final MigrationTracker tracker;
		/**
		 * Per entity type, an Integer pair {started, failed}; writeSummary turns it into the
		 * conversion summary and the percentage.
		 */
		private HashMap conversionCounts=new HashMap();
		/**
		 * Per entity type, the COMPLETED records, in arrival order; they are written to
		 * EntityLog.xml.
		 */
		private HashMap entityLists=new HashMap();
		/**
		 * Per entity type, the ERROR_STATUS records; they are written to ErrorLog.xml.
		 */
		private HashMap errorLists=new HashMap();
		/**
		 * Set to false by writeEntityLog and writeErrorLog when there was nothing to log, and then
		 * read by generateReports to choose the stylesheets, so those two methods must run first.
		 */
		private boolean detailedReport=true;
		private boolean errorReport=true;
		private String outputDirectory=null;
		/**
		 * Computed by writeSummary and then copied into reportData.
		 */
		private int migrationPercent=0;
		public MigrationLogWriter(MigrationTracker migTracker)
		{
			this.tracker= migTracker;
		}
		/**
		 * Polls the queue every 2 ms while migrating is set. The inner loop drains everything
		 * queued so far, so records that follow END_OF_MIGRATION in the same batch are still
		 * handled before the loop ends.
		 */
		public void run( )
		{
			while(tracker.migrating==true)
			{
				while(tracker.pendingEvents.size()>0)
				{
					MigrationRecord rec=(MigrationRecord)tracker.pendingEvents.remove(0);
					processEvent(rec);
				}
				try
				{
					Thread.sleep(2);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

		/**
		 * Dispatches on the record's status; an unrecognised status is ignored. MIGRATION_STARTED
		 * must come first because it sets outputDirectory and logDirectory, which every writer
		 * method uses.
		 */
		private void processEvent(MigrationRecord rec)
		{
			String status=rec.getStatus();                
			if(status.equals(MigrationConstants.MIGRATION_STARTED))
			{
				String userDir = System.getProperty("user.dir");
				String projectsDir=  userDir + File.separator+ "Projects";
				File projectFile = new File(projectsDir);
				if(!projectFile.exists())
					projectFile.mkdir();
				// The data of the MIGRATION_STARTED record is expected to be the output directory
				// path as a String, and its entity name is the project name.
				outputDirectory = (String)rec.getData();
				projectName = rec.getEntityName();
				createMigrationDirectory();
			}
			else if(status.equals(MigrationConstants.START_CONVERSION))
			{
				// Counts START_CONVERSION records; this is the TotalFiles value.
				++fileCount;
			}
			else if(status.equals(MigrationConstants.STARTED))
			{
				String type=rec.getEntityType();
				if(type==null || type.equals(""))
					type=MigrationConstants.UNKNOWN_TYPE;
				// The first STARTED record of a type stores {1, 0}; each further one raises the
				// started count by one.
				if(!conversionCounts.containsKey(type))
				{
					Integer values[]=new Integer[2];
					values[0]=new Integer(1);
					values[1]=new Integer(0);
					conversionCounts.put(type,values);
				}
				else
				{
					Integer values[]=(Integer[])conversionCounts.get(type);
					int k=values[0].intValue();
					values[0]=new Integer(++k);
				}
			}
			else if(status.equals(MigrationConstants.COMPLETED))
			{
				String type=rec.getEntityType();
				if(type==null || type.equals(""))
					type=MigrationConstants.UNKNOWN_TYPE;
				if(entityLists.get(type)== null)
				{
					ArrayList list=new ArrayList();
					list.add(rec);
					entityLists.put(type,list);
				}
				else
				{
					List list=(List)entityLists.get(type);
					list.add(rec);
				}  
			}
			else if(status.equals(MigrationConstants.ERROR_STATUS))
			{
				String entity_type=rec.getEntityType();
				if(entity_type==null || entity_type.trim().equals(""))
					entity_type=MigrationConstants.UNKNOWN_TYPE;
				// values is {started, failed}. An ERROR_STATUS record with no earlier STARTED
				// record of its entity type counts as one started entity of that type.
				Integer values[]=(Integer[])conversionCounts.get(entity_type);
				if(values==null)
				{
					values=new Integer[]{new Integer(1),new Integer(0)};
					conversionCounts.put(entity_type,values);
				}
				int k=values[1].intValue();
				values[1]=new Integer(++k);

				if(errorLists.get(entity_type)==null)
				{
					List list=new ArrayList();
					list.add(rec);            
					errorLists.put(entity_type,list);
				}
				else
				{               
					List list=(List)errorLists.get(entity_type);
					list.add(rec);
				}
			}
			else if(status.equals(MigrationConstants.NOT_PARSED))
			{
				// Each fragment holds the file name, the status, the message if present and the
				// exception if present; text values are escaped.
				StringBuffer sb=new StringBuffer();
				sb.append("\t\t<FileName>").append(escapeXml(rec.getFileName())).append("</FileName>\n");
				sb.append("\t\t<Status>").append(rec.getStatus()).append("</Status>\n");
				if(rec.getMessage()!=null)
					sb.append("\t\t<Message>").append(escapeXml(rec.getMessage())).append("</Message>\n");
				if(rec.getErrorTrace()!=null)
					appendException(sb,rec.getErrorTrace());
				++notParsedCount;
				notParsedBuffers.add(sb);
			}
			else if(status.equals(MigrationConstants.END_OF_MIGRATION))
			{
				// Order matters. writeSummary sets lineCount, migrationPercent and
				// conversionSummary, which are read below. The two log writers set the flags that
				// generateReports reads. saveReports must run before generateReports, because the
				// index page is rendered from reports.xml.
				writeSummary();
				writeEntityLog();
				writeErrorLog();
				writeTrace();
				String rep[]=new String[2];
				rep[0]=migrationDirectory;
				// Date.toString of the end time taken in publish; this text is written as the time
				// attribute.
				rep[1]=""+(new java.util.Date(tracker.endTime));
				tracker.reports.add(rep);
				tracker.saveReports();
				generateReports();
				tracker.reportData=new HashMap();
				tracker.reportData.put("projectname",projectName);
				tracker.reportData.put("timetaken",new Long(tracker.endTime-tracker.startTime));
				tracker.reportData.put("migrationpercent",new Integer(migrationPercent));
				tracker.reportData.put("totalfiles",new Integer(fileCount));
				tracker.reportData.put("notparsedfiles",new Integer(notParsedCount));
				tracker.reportData.put("totallines",new Integer(lineCount));
				tracker.reportData.put("outputdir",outputDirectory);
				tracker.reportData.put("datavector",tracker.conversionSummary);
				tracker.reportData.put("reportsdir",migrationDirectory);
				// Cleared last, after reportData is complete, because publish reads reportData as
				// soon as it sees this flag go false.
				tracker.migrating=false;
			}
		}
		/**
		 * Writes Trace.xml to the log directory with one Event element per traced map. The name,
		 * file name, message and error values are escaped; the time, type and status values are
		 * written as they are.
		 */
		private void writeTrace()
		{
			int sz=tracker.traceEvents.size();
			StringBuffer sb=new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb.append("<Trace>\n");
			String userDir = System.getProperty("user.dir");
			sb.append("\t\t<ProductPath>").append(escapeXml(userDir)).append("</ProductPath>\n");
			for(int i=0;i<sz;i++)
			{
				HashMap traceEvent=(HashMap)tracker.traceEvents.get(i);
				sb.append("<Event ")
				.append("time=\"")
				.append(traceEvent.get("time"))
				.append("\" ")
				.append("type=\"")
				.append(traceEvent.get("type"))
				.append("\" ")
				.append("name=\"")
				.append(escapeXml(traceEvent.get("name")))
				.append("\" ")
				.append("status=\"")
				.append(traceEvent.get("status"))
				.append("\" ")
				.append("filename=\"")
				.append(escapeXml(traceEvent.get("filename")))
				.append("\" ")
				.append("message=\"")
				.append(escapeXml(traceEvent.get("message")))
				.append("\" ")
				.append("error=\"")
				.append(escapeXml(traceEvent.get("error")))
				.append("\"/>\n");
			}
			sb.append("</Trace>\n");
			writeFile(logDirectory+File.separator+"Trace.xml",sb.toString());
		}

		/**
		 * Writes EntityLog.xml with one element per entity type, named by the type string and
		 * holding that type's completed records. With no completed records it writes only the
		 * product path and turns off the detailed report.
		 */
		private void writeEntityLog()
		{
			if(!entityLists.isEmpty())
			{
				Set entities=entityLists.keySet();
				Iterator iter=entities.iterator();

				StringBuffer sb=new StringBuffer();
				sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				sb.append("<EntityLog>\n");
				String userDir = System.getProperty("user.dir");
				sb.append("\t\t<ProductPath>").append(escapeXml(userDir)).append("</ProductPath>\n");
				sb.append("\t\t<Entities>\n");
				while(iter.hasNext())
				{
					Object key=iter.next();
					// The type string is used as the element name itself, so the XML is only well
					// formed when the type is a valid element name.
					sb.append("    \t<").append(key).append(">\n");
					List entityList=(List)entityLists.get(key);
					int sz=entityList.size();
					for(int i=0;i<sz;i++)
					{
						MigrationRecord rec=(MigrationRecord)entityList.get(i);
						sb.append("\t        <Entity ")
						.append("name=\"")
						.append(rec.getEntityName())
						.append("\" ")
						.append("message=\"")
						.append(rec.getMessage())
						.append("\" ")
						.append("linecount=\"")
						.append(rec.getData())
						.append("\" ")
						.append("status=\"")
						.append(rec.getStatus())
						.append("\"/>\n");
					}
					sb.append("    \t</").append(key).append(">\n");
				}
				sb.append("\t\t</Entities>\n");
				sb.append("</EntityLog>\n");
				writeFile(logDirectory+File.separator+"EntityLog.xml",sb.toString());
			}
			else
			{
				detailedReport=false;
				StringBuffer sb=new StringBuffer();
				sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				sb.append("<EntityLog>\n");
				String userDir = System.getProperty("user.dir");
				sb.append("\t\t<ProductPath>").append(escapeXml(userDir)).append("</ProductPath>\n");
				sb.append("</EntityLog>\n");
				writeFile(logDirectory+File.separator+"EntityLog.xml",sb.toString());
			}
		}

		/**
		 * Builds ErrorLog.xml in one of three shapes: NotParsedFiles alone, ErrorEntities alone or
		 * preceded by NotParsedFiles, or the product path alone when both are empty. The last
		 * shape also turns off the error report.
		 */
		private void writeErrorLog()

		{
			StringBuffer sb=null;
			if(!notParsedBuffers.isEmpty())
			{
				sb =new StringBuffer();
				sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				sb.append("<ErrorLog>\n");
				String userDir = System.getProperty("user.dir");
				sb.append("\t\t<ProductPath>").append(escapeXml(userDir)).append("</ProductPath>\n");
				sb.append("<Errors>\n");
				sb.append("<NotParsedFiles>\n");
				int sz=notParsedBuffers.size();
				for(int i=0;i<sz;++i)
				{
					sb.append("\t<File>\n");
					sb.append(((StringBuffer)notParsedBuffers.get(i)).toString());
					sb.append("\t</File>\n");
				}
				sb.append("</NotParsedFiles>\n");
				// With no entity errors, the document is closed and written here, and the method
				// ends.
				if(errorLists.isEmpty())
				{
					sb.append("</Errors>\n");
					sb.append("</ErrorLog>\n");
					writeFile(logDirectory+File.separator+"ErrorLog.xml",sb.toString());
					return;
				}
			}

			if(!errorLists.isEmpty())
			{
				Set entities =errorLists.keySet();
				Iterator iter=entities.iterator();
				// sb is still null only when there were no not-parsed files, so the header is
				// written at this point instead.
				if(sb==null)
				{
					sb =new StringBuffer();
					sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
					sb.append("<ErrorLog>\n");
					String userDir = System.getProperty("user.dir");
					sb.append("\t\t<ProductPath>").append(escapeXml(userDir)).append("</ProductPath>\n");
					sb.append("<Errors>\n");
				}
				sb.append("<ErrorEntities>\n");
				while(iter.hasNext())
				{
					Object key=iter.next();

					if(key.equals(""))
						key="Unknown";
					sb.append("    <").append(key).append(">\n");
					List list=(List)errorLists.get(key);
					int sz=list.size();
					for(int i=0;i<sz;++i)
					{
						MigrationRecord rec=(MigrationRecord)list.get(i);
						String mesg="";
						if(rec.getMessage()!=null)
							mesg=rec.getMessage();                        
						sb.append("        <Entity ")
						.append("name=\"")
						.append(rec.getEntityName())
						.append("\" ")
						.append("filename=\"")
						.append(rec.getFileName())
						.append("\" ")
						.append("linecout=\"")
						.append(rec.getData())
						.append("\" ")
						.append("status=\"")
						.append(rec.getStatus())
						.append("\" ")
						.append("message=\"")
						.append(mesg)
						.append("\"/>\n");
					}
					sb.append("    </").append(key).append(">\n");
				}
				sb.append("</ErrorEntities>\n");
				sb.append("</Errors>\n");
				sb.append("</ErrorLog>\n");
				writeFile(logDirectory+File.separator+"ErrorLog.xml",sb.toString());
				return;
			}
			errorReport=false;
			StringBuffer sb1=new StringBuffer();
			sb1.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb1.append("<ErrorLog>\n");
			String userDir = System.getProperty("user.dir");
			sb1.append("\t\t<ProductPath>").append(escapeXml(userDir)).append("</ProductPath>\n");
			sb1.append("</ErrorLog>\n");
			writeFile(logDirectory+File.separator+"ErrorLog.xml",sb1.toString());
		}
		/**
		 * Writes Summary.xml and computes the run totals that reportData hands over. The
		 * conversion summary lists one Entity per type in conversionCounts.
		 */
		private void writeSummary()
		{
			StringBuffer sb=new StringBuffer();
			String userDir = System.getProperty("user.dir");
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb.append("<Summary>\n");
			sb.append("\t\t<ProductName>").append(tracker.productName).append("</ProductName>\n");
			sb.append("\t\t<ProductVersion>").append(tracker.productVersion).append("</ProductVersion>\n");
			sb.append("\t\t<ProductPath>").append(escapeXml(userDir)).append("</ProductPath>\n");
			sb.append("\t\t<ProjectName>").append(escapeXml(projectName)).append("</ProjectName>\n");
			sb.append("\t\t<StartTime>").append(new java.util.Date(tracker.startTime)).append("</StartTime>\n");
			sb.append("\t\t<EndTime>").append(new java.util.Date(tracker.endTime)).append("</EndTime>\n");
			// Lines converted during this run, as the counter delta: 12450 at the end minus 12000
			// at the start gives 450. reportData hands the same count to listeners.
			lineCount=tracker.endLines-tracker.startLines;
			sb.append("\t\t<TotalLines>").append(lineCount).append("</TotalLines>\n");
			sb.append("\t\t<OutputDirectory>").append(escapeXml(outputDirectory)).append("</OutputDirectory>\n");
			sb.append("\t\t<TotalFiles>").append(fileCount).append("</TotalFiles>\n");
			sb.append("\t\t<NotParsedFiles>").append(notParsedCount).append("</NotParsedFiles>\n");
			// A type's not-converted count is its failed count, and the converted count is total
			// minus failed; e.g. {5, 2} gives the row {type, "5", "3", "2"}.
			Set conversion_types=conversionCounts.keySet();
			int grandTotal=0;
			int total_notconverted=0;
			tracker.conversionSummary=new Vector();
			if(!conversion_types.isEmpty())
			{
				Iterator iter=conversion_types.iterator();
				sb.append("\t\t<ConversionSummary>\n");
				while(iter.hasNext())
				{
					sb.append("\t\t<Entity>\n");
					Vector row=new Vector();
					Object key=iter.next();
					row.add(key);
					sb.append("\t\t\t\t<Type>").append(key).append("</Type>\n");
					Integer values[]=(Integer[])conversionCounts.get(key);
					int vl=values[0].intValue();
					grandTotal+=vl;
					row.add(""+vl);
					sb.append("\t\t\t\t<Total>").append(vl).append("</Total>\n");
					vl=values[1].intValue();
					total_notconverted+=vl;
					row.add(""+(values[0].intValue()-vl));
					row.add(""+vl);
					sb.append("\t\t\t\t<NotConverted>").append(vl).append("</NotConverted>\n");
					sb.append("\t\t</Entity>\n");
					tracker.conversionSummary.add(row);
				}
				sb.append("\t\t</ConversionSummary>\n");
			}
			migrationPercent=0;
			// Integer division truncates, so 8 started with 3 failed gives (5*100)/8 = 62. With no
			// started entities the percentage stays 0, which avoids dividing by zero.
			if(grandTotal>0)
				migrationPercent=((grandTotal-total_notconverted)*100)/grandTotal;
			sb.append("\t\t<MigrationPercentage>").append(migrationPercent).append("</MigrationPercentage>\n");
			sb.append("</Summary>\n");
			writeFile(logDirectory+File.separator+"Summary.xml",sb.toString());
		}
		/**
		 * Renders the four log files to HTML in a Reports directory next to Logs, then rebuilds
		 * Reports.html in the working directory from reports.xml. A failure in any step skips all
		 * later steps, because they share one try block.
		 */
		private void generateReports()
		{
			try
			{
				// logDirectory is migrationDirectory/Logs, so this path resolves to
				// migrationDirectory/Reports.
				String reportsdir=logDirectory+"/../Reports";
				new File(reportsdir).mkdir();
				TransformerFactory tFactory =
				TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer
				(new StreamSource(System.getProperty("user.dir") + "/conf/internal_conf/reports/summary.xsl"));          
				transformer.transform(new StreamSource(logDirectory+"/Summary.xml"),new StreamResult(reportsdir+"/summary.html"));
				// The flags choose between a full stylesheet and a stylesheet for an empty log;
				// both write detailed_report.html or error_report.html.
				if(detailedReport)
				{
					tFactory=TransformerFactory.newInstance();	
					transformer=tFactory.newTransformer
					(new StreamSource(System.getProperty("user.dir") + "/conf/internal_conf/reports/detailed_report.xsl"));
					transformer.transform(new StreamSource(logDirectory+"/EntityLog.xml"),new StreamResult(reportsdir+"/detailed_report.html"));  
				}       
				else
				{
					tFactory=TransformerFactory.newInstance();	
					transformer=tFactory.newTransformer
					(new StreamSource(System.getProperty("user.dir") + "/conf/internal_conf/reports/nolog.xsl"));
					transformer.transform(new StreamSource(logDirectory+"/EntityLog.xml"),new StreamResult(reportsdir+"/detailed_report.html"));  
				}
				if(errorReport)
				{
					tFactory=TransformerFactory.newInstance();	
					transformer=tFactory.newTransformer
					(new StreamSource(System.getProperty("user.dir") + "/conf/internal_conf/reports/error_report.xsl"));
					transformer.transform(new StreamSource(logDirectory+"/ErrorLog.xml"),new StreamResult(reportsdir+"/error_report.html"));  
				}
				else
				{
					tFactory=TransformerFactory.newInstance();	
					transformer=tFactory.newTransformer
					(new StreamSource(System.getProperty("user.dir") + "/conf/internal_conf/reports/noerror.xsl"));
					transformer.transform(new StreamSource(logDirectory+"/ErrorLog.xml"),new StreamResult(reportsdir+"/error_report.html"));  
				}
				tFactory=TransformerFactory.newInstance();
				transformer=tFactory.newTransformer
				(new StreamSource(System.getProperty("user.dir") + "/conf/internal_conf/reports/mig_trace.xsl"));
				transformer.transform(new StreamSource(logDirectory+"/Trace.xml"),new StreamResult(reportsdir+"/mig_report.html"));

				tFactory=TransformerFactory.newInstance();
				transformer=tFactory.newTransformer
				(new StreamSource(System.getProperty("user.dir") + "/conf/internal_conf/reports/index_page.xsl"));
				transformer.transform(new StreamSource(System.getProperty("user.dir") + "/conf/internal_conf/reports/reports.xml"),new StreamResult(System.getProperty("user.dir") + "/Reports.html"));
			}
			catch(Exception e)
			{
				System.err.println("Exception while generating reports");
				e.printStackTrace();
			}


		}
		/**
		 * Overwrites the named file with the content encoded in the platform's default charset. An
		 * error is printed and the remaining steps carry on.
		 */
		private void writeFile(String fileName,String content)
		{
			try
			{
				byte bytes[]=content.getBytes();
				File file=new File(fileName);
				FileOutputStream fos=new FileOutputStream(file);
				fos.write(bytes);
				fos.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
		/**
		 * Appends the exception's toString text and one frame element for each stack element,
		 * escaping class and method names with appendEscaped.
		 */
		private void appendException(StringBuffer trace,Throwable t )
		{
			trace.append("\t\t<exception>\n");
			trace.append("\t\t<message>");
			appendEscaped(trace,t.toString());
			trace.append("\t\t</message>\n");

			StackTraceElement[] st=t.getStackTrace();
			for(int i=0;i<st.length;++i)
			{
				StackTraceElement frame=st[i];
				trace.append("\t\t\t\t<frame>\n");
				trace.append("\t\t\t\t<class>");
				appendEscaped(trace,frame.getClassName());
				trace.append("\t\t\t\t</class>\n");
				trace.append("\t\t\t\t<method>");
				appendEscaped(trace,frame.getMethodName());
				trace.append("\t\t\t\t</method>\n");        
				// StackTraceElement reports a negative line number when the line is unknown or the
				// method is native; in that case the line element is left out.
				if(frame.getLineNumber() >= 0)
				{
					trace.append("\t\t\t\t<line>");
					trace.append(frame.getLineNumber());
					trace.append("\t\t\t\t</line>\n");
				}        
				trace.append("\t\t</frame>\n");
			}
			trace.append("\t\t</exception>\n");
		}

		private void appendEscaped(StringBuffer buffer,String value)
		{
			// A null value ends up escaped in the output as &lt;null&gt;. Only <, > and & are
			// replaced.
			if (value == null)
				value = "<null>";
			for (int i = 0; i < value.length(); i++) 
			{
				char ch = value.charAt(i);
				if ( ch == '<' ) {
					buffer.append("&lt;");
				} else if ( ch == '>' ) {
					buffer.append("&gt;");
				} else if ( ch == '&' ) {
					buffer.append("&amp;");
				} else {
					buffer.append(ch);
				}
			}
		}
		/**
		 * Chooses a new numbered log directory under the working directory. With no name it picks
		 * Project_(n+1); for example, existing Project_1 and Project_3 give Project_4. With a
		 * name, a new project starts at Migration_1, and an existing one gets Migration_(n+1).
		 */
		private void setupLogDirectory(String pname, String userDir, File projectFile )
		{
			if(pname==null)
			{
				int pno=0;
				String projectsList[]=projectFile.list();
				pno=findHighestIndex(userDir,projectsList,"Project_");
				projectName="Project_"+(pno+1);
				logDirectory=userDir + File.separator+ "Project_" + (pno+1) +File.separator + "Migration_1"+File.separator+"Logs";
				new File(logDirectory).mkdirs();
			}
			else
			{
				String projectDir= userDir + File.separator+ pname ;
				projectName=pname;
				File pdir=new File(projectDir);
				if(!pdir.exists())
				{
					logDirectory=projectDir + File.separator  + "Migration_1"+File.separator+"Logs";
					new File(logDirectory).mkdirs();
				}
				else
				{
					String mig[] = pdir.list();
					int migno= findHighestIndex(projectDir,mig,"Migration_");
					logDirectory=projectDir + File.separator  + "Migration_"+(migno+1)+File.separator+"Logs";
					new File(logDirectory).mkdirs();
				}
			}
		}
		/**
		 * Picks the next free run directory under outputDirectory. For example, existing
		 * swissql_migration_2 and swissql_migration_5 give swissql_migration_6. It then creates
		 * its Logs subdirectory, and any missing parents along the way.
		 */
		private void createMigrationDirectory()
		{
			File outDir = new File(outputDirectory);
			String[] outFiles=outDir.list();
			int sno=findHighestIndex(outputDirectory,outFiles,"swissql_migration_");
			// A path that ends with a backslash already has its separator, so none is added before
			// the new directory name.
			if(!outputDirectory.endsWith("\\"))
				migrationDirectory=outputDirectory+File.separator+"swissql_migration_"+(sno+1);
			else
				migrationDirectory=outputDirectory+"swissql_migration_"+(sno+1);
			logDirectory=migrationDirectory+File.separator+"Logs";
			new File(logDirectory).mkdirs();
		}
		/**
		 * Returns the largest number found after the last underscore of any subdirectory whose
		 * name starts with prefix, or 0 when none qualifies. Plain files and names whose suffix is
		 * not an integer are skipped.
		 */
		private int findHighestIndex(String baseDir, String dirNames[],String prefix)
		{
			int sno=0;
			// File.list() yields null for a directory that does not exist yet
			if(dirNames==null)
				return sno;
			for(int i=0;i<dirNames.length;++i)
			{
				File pdir=new File(baseDir + File.separator + dirNames[i]);
				if(pdir.isDirectory() && dirNames[i].startsWith(prefix) )
				{
					// The number comes from the text after the last underscore, so for
					// swissql_migration_12 the parsed text is "12".
					String project_no=dirNames[i].substring(dirNames[i].lastIndexOf("_")+1);
					try
					{
						int num=Integer.parseInt(project_no);
						if(num > sno)
							sno=num;
					}
					catch(NumberFormatException nfxe)
					{
					/*Do Nothing*/
					}
				}
			}
			return sno;
		}       
	}
}
