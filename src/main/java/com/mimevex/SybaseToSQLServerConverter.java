/*
 * Converts Sybase SQL script files into SQL Server scripts. Each file is parsed with SqlParser
 * into SqlConverter objects, and each one is run through convert with a ConversionContext. The
 * successful outputs are joined with GO separators and written, after a header, to a "_T.sql"
 * file. Progress is published as MigrationRecord events through MigrationTracker. Construction
 * reads the options file into static flags, and each run loads a table/column metadata file into
 * SwisSQLAPI. The static session must be set through createSession or setSession before any file
 * is converted, because convertFile updates session and license usage for every converted file.
 */
package com.mimevex;

import com.adventnet.swissql.migration.MigrationConstants;
import com.adventnet.swissql.migration.MigrationListener;
import com.adventnet.swissql.migration.MigrationRecord;
import com.adventnet.swissql.migration.MigrationTracker;
import com.adventnet.swissql.objectnames.ErrorLog;
import com.adventnet.swissql.objectnames.ObjectNameRegistry;
import com.adventnet.swissqlapi.SwisSQLAPI;
import com.adventnet.swissqlapi.config.SwisSQLOptions;
import com.mimevex.license.LicenseInfo;
import com.mimevex.migration.ConversionContext;
import com.mimevex.migration.SqlConverter;
import com.mimevex.migration.tokenizer.ParseException;
import com.mimevex.tokenizer.SqlParser;
import com.mimevex.util.Config;
import com.mimevex.util.FileConverter;
import com.mimevex.util.MigrationInfo;
import com.mimevex.dbmetadata.export.StatementCounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

/**
 * Nearly all state is static, so every instance in the JVM shares the same flags, parser, session
 * and license.
 */
public class SybaseToSQLServerConverter
{
	/**
	 * Reloaded from storage by createLicense on every convertFile call, so an object set through
	 * setLicense is replaced at the next conversion.
	 */
	private  static LicenseInfo license ; 
	/**
	 * Set per instance while parser is static, so the first parse in a new instance builds a fresh
	 * parser and replaces the one other instances were using.
	 */
	private boolean parserInitialized = false ;
	private static SqlParser parser = null;
	/**
	 * convertFile dereferences this without a check, so it must be non-null before handleFiles or
	 * convertFiles converts a file.
	 */
	private static MigrationInfo session;
	public static boolean conversionEnabled = true;
	public static boolean verbose = false ;
	public String header = "/*(#!) AdventNet SwisSQL - Sybase to SQL Server database migration tool \nMigration done using version : "+Config.versionString+"\n" ;
	/**
	 * Replaced with an empty Vector at the start of each handleFiles or convertFiles run, and null
	 * before the first run.
	 */
	private Vector outputFiles = null ;
	public static boolean generateDropScripts = true;
 	public static boolean removeOrderByColumn = false;
	public static boolean sybaseNotNullConstraint = false;

	/**
	 * Filled by loadOptions from the same options file as the three flags, as plain key/value
	 * Properties.
	 */
	public static Properties options = new Properties();
	public static String defaultOutputDir = null;
	
	public static boolean traceEnabled = false;
	public static boolean skipErrors = false;
	
	/**
	 * Loaded once at class initialisation and merged back into the same file by
	 * storeRollBackTriggerTables after each output is written.
	 */
	public static Properties rollBackTriggerTables = new Properties();
	static
	{
		try
		{
			// Resolved against the working directory, so running from another directory finds no
			// file and leaves the table empty.
			String path=System.getProperty("user.dir")+File.separator+"conf"+File.separator+"internal_conf"+File.separator+"RollBackTriggerTables.conf";
			File file=new File(path);
			if(file.exists())
			{
				FileInputStream fis=new FileInputStream(file);				
			rollBackTriggerTables.load(fis);				
			}
		}
		catch(Exception e)
		{
			System.err.println("Error while loading RollBack Trigger Tables");
			e.printStackTrace();
		}
		// Sits after the catch, so it runs at class load even when the properties file is missing
		// or unreadable.
		SqlConverter.reset();
	}
	public SybaseToSQLServerConverter()
	{		
		// Each construction reads the options file again and overwrites the static flags for every
		// instance.
		loadOptions();
	}
	public SybaseToSQLServerConverter(int n)
	{		
		loadOptions();
		// Apart from this log entry, this constructor does the same as the no-argument one.
		ErrorLog.logInfo("PL2JSQL Initialization",null);
	}
	/**
	 * Converts the named scripts into the output folder, printing each migration record:
	 * SybaseToSQLServerConverter <outputFolder> <script.sql>...
	 */
	public static void main(String[] args) throws Exception
	{
		// With exactly one argument the file list below is empty, and handleFiles only publishes
		// the start and completion records.
		if(args.length == 0)
		{
			System.out.println("Usage: java com.mimevex.SybaseToSQLServerConverter <outputFolder> <script.sql>...");
			return;
		}
		// The first argument is the output folder and the rest are inputs: {"out","a.sql","b.sql"}
		// gives files {"a.sql","b.sql"}.
		String[] files = new String[args.length - 1];
		System.arraycopy(args, 1, files, 0, files.length);
		new File(args[0]).mkdirs();
		// This must come before handleFiles, because convertFile calls session.countFile for every
		// converted file.
		createSession();
		// The listener prints each record of the run.
		MigrationTracker.getInstance().addListener(new MigrationListener()
		{
			public void onRecord(MigrationRecord record)
			{
				System.out.print(record);
			}
		});
		// A null projectName is accepted because handleFiles never reads it; outputs land in
		// args[0] as "<base>_T.sql".
		new SybaseToSQLServerConverter().handleFiles(files, args[0], null);
	}
	public static void reset()
	{
				
		
	}
	/**
	 * If loading throws, the static session keeps its previous value and null is returned.
	 */
	public static MigrationInfo createSession()
	{
		try
		{
			session = new MigrationInfo().load();
			return session;			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Persists the license before making it current; a null argument throws before the field
	 * changes.
	 */
	public static void setLicense(LicenseInfo licInfo)
	{
		licInfo.save();
		SybaseToSQLServerConverter.license = licInfo;
	}
	public static void setSession(MigrationInfo sessionInfo)
	{
		sessionInfo.save();
		session = sessionInfo;
	}

	/**
	 * Same pattern as createSession: on failure it returns null and leaves the field unchanged,
	 * and convertFile would then fail calling updateUsage.
	 */
	public static LicenseInfo createLicense()
	{
		try
		{
			license = new LicenseInfo().load();
			return license;			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Looks for the file that writeUserDefinedDataTypes produces under "<str>/ConvertedMSSQL". It
	 * returns a one-element list only when flag is true and that file exists, and null otherwise.
	 */
	public static ArrayList findUserDefinedDataTypesFile(String str,boolean flag)
	{
		if(flag)
		{
			String udtFile = str+File.separator+"ConvertedMSSQL"+File.separator+"UserDefinedDataTypes.sql";
			File udtFileObj = new File(udtFile);
			if(udtFileObj.exists())
			{
				ArrayList udtList = new ArrayList();
				udtList.add(udtFileObj);
				return udtList;
			}			
		}	
		return null;		
		
	}
	public static ArrayList getErrors()
	{
		return null;
	}
	public static Hashtable getMetaData()
	{
		return null;
	}
	public void printTo(PrintStream out)
	{
			
	}
	/**
	 * The check box starts from the current generateDropScripts value, and DropScriptListener
	 * keeps the flag and the options file in step with it.
	 */
	public static ArrayList createMenuItems()
	{
		JCheckBoxMenuItem gds = new JCheckBoxMenuItem("Generate Drop Script",generateDropScripts);
		gds.addActionListener(new DropScriptListener());
		ArrayList list = new ArrayList();
		list.add(gds);
		return list;
	}
	
	/**
	 * Reads three keys from udtInfo: "path" (output root, default "<user.dir>/conf"), "udt" (type
	 * name to base type) and "allowNull" (type name to nullability text). The "allowNull" map must
	 * be present whenever "udt" is, because it is read without a null check.
	 */
	public static void writeUserDefinedDataTypes(HashMap udtInfo) 
	{
		if(udtInfo!=null)
		{
			String path = (System.getProperty("user.dir")+File.separator+"conf");
			if(udtInfo.containsKey("path"))
			{
				path = udtInfo.get("path").toString();
			}
			StringBuffer udtSB = new StringBuffer();
			if(udtInfo.containsKey("udt"))
			{
				HashMap udtHash = (HashMap)udtInfo.get("udt");
				HashMap allowNullHash = (HashMap) udtInfo.get("allowNull");
				Set set = udtHash.keySet();
				Iterator it = set.iterator();
				while(it.hasNext())
				{
					String key = (String)it.next();
					String udt = (String)udtHash.get(key);
					String allowNull = "";
					if(allowNullHash.containsKey(key))
					{
						allowNull = (String)allowNullHash.get(key);
					}
					// A base type with parentheses is quoted. Key "money_t", type "numeric(10,2)"
					// and allowNull "NOT NULL" give: EXECUTE sp_addtype money_t, 'numeric(10,2)',
					// 'NOT NULL'. "int" is written unquoted.
					if(udt.indexOf("(")==-1)
					{
						// The IF NOT EXISTS guard on systypes lets the generated script run again
						// without failing on types that already exist.
						udtSB.append((new StringBuffer("--USER DEFINED DATATYPE ADDITION\nIF NOT EXISTS (SELECT name FROM systypes WHERE name='")).append(key).append("')\n").append("EXECUTE sp_addtype ").append(key).append(", ").append(udt).append(", '").append(allowNull).append("'").append("\nGO\n\n").toString());
					}
					else
					{
						udtSB.append((new StringBuffer("--USER DEFINED DATATYPE ADDITION\nIF NOT EXISTS (SELECT name FROM systypes WHERE name='")).append(key).append("')\n").append("EXECUTE sp_addtype ").append(key).append(", '").append(udt).append("', '").append(allowNull).append("'").append("\nGO\n\n").toString());
					}
				}
			}
			// The file is written even without a "udt" entry, which replaces any earlier file with
			// an empty one.
			try
			{
				File convertedDir = new File((new StringBuffer(path)).append("/ConvertedMSSQL").toString());
				if(!convertedDir.exists())
				{
					convertedDir.mkdirs();							
				}
				File udtFile = new File((new StringBuffer(String.valueOf(convertedDir))).append("/UserDefinedDataTypes.sql").toString());
				FileOutputStream fos = new FileOutputStream(udtFile);
				byte[] bytes = udtSB.toString().getBytes();
				fos.write(bytes);
				fos.close();
			}
			catch(Exception e)
			{
				System.err.println("Exception while writing User defined data type information");
				e.printStackTrace();
			}			
		}		
	}
	public static void finish()
	{
	
		
	}
	public static void setOutputFiles(Vector factoryORfiles)
	{
	
	}
	public ObjectNameRegistry getCurrentStatement()
	{
		return null;
	}
	public void close()
	{
			
	}
	
	/**
	 * Holds the absolute paths written by writeOutput during the latest run, in the order the
	 * files were written.
	 */
	public Vector getOutputFiles()
	{
		return outputFiles;
	}	

	/**
	 * The first call builds the parser and later calls re-point it at the new input with reInit,
	 * so one parser is reused.
	 */
	private void parseStream(InputStream inputStream)
	{
		if(!parserInitialized)
		{
			parser = new SqlParser(inputStream) ; 
			parserInitialized = true;
		}
		else
		{
			parser.reInit(inputStream) ; 
		}
	}

	/**
	 * Same lazy-create-then-reInit rule as parseStream, for character input.
	 */
	private void parseReader(Reader reader)
	{
		if(!parserInitialized)
		{
			parser = new SqlParser(reader) ; 
			parserInitialized = true;
		}
		else
		{
			parser.reInit(reader) ; 
		}
	}

	/**
	 * Parses each file in turn and discards the converters, so a parse failure in any file throws
	 * and stops the rest.
	 */
	public void parseFiles(String[] files) throws Exception
	{
		ErrorLog.logInfo("Call to parse {0} files",ErrorLog.messageArgs(new Integer(files.length)));
		for(int i=0 ; i< files.length;i++)
		{
			parseFile(files[i]);			
		}
	}

	/**
	 * Reads with the platform default charset. The reader is closed on success and on both
	 * Exception and Error before rethrowing, so a failed parse does not leave the file open.
	 */
	public SqlConverter[] parseFile(String filePath) throws Exception
	{
		FileInputStream fis = new FileInputStream(filePath);
		Reader reader = new InputStreamReader(fis);
		try
		{
			parseReader(reader);
			SqlConverter[] converters = parser.parseStatements() ;
			reader.close();
			return converters ;
		}
		catch(Exception e)
		{
			reader.close();
			throw e;
		}
		catch(Error err)
		{
			reader.close();
			throw err;
		}
	}

	/**
	 * For each input: publish parsing started, parse, convert every statement, join the outputs,
	 * count usage, write "<projectDir>/<base>_T.sql" and publish conversion ended. projectName is
	 * never read.
	 */
	public void handleFiles(String[] files,String projectDir,String projectName) throws Exception
	{
		
		notifyMigrationStarted(projectDir);
		outputFiles = new Vector();


		// The metadata is reloaded at the start of every run whenever the file exists, replacing
		// the SwisSQLAPI tables from any earlier run.
		File metadataFileLocation = new File(System.getProperty("user.dir")+"/conf"+"/internal_conf"+"/"+"DatabaseMetaDataFile.conf");
		if(metadataFileLocation.exists())
		{
			loadMetaData(metadataFileLocation.toString());
		}
		if(files!=null)
		{
			for(int filesIter = 0 ; filesIter < files.length ; filesIter++)
			{
				String fileName = files[filesIter];
				// Every parse failure, whether ParseException, other Exception or Error, publishes
				// NOT_PARSED and moves on with no output file for that input.
				notifyParsingStarted(fileName);
				SqlConverter[] converters = null;
				try
				{
					converters = parseFile(fileName);
				}
				catch(ParseException e)
				{
					e.printStackTrace();
					//Log the error here    
					ErrorLog.logError("Could not parse file :  ", ErrorLog.messageArgs(fileName));
					ErrorLog.logException(getClass().getName(),"HandleFiles",e);
					notifyParsingFailed(fileName);
					continue;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					//Log the error here    
					ErrorLog.logError("Exception while parsing file :  ", ErrorLog.messageArgs(fileName));
					ErrorLog.logException(getClass().getName(),"HandleFiles",e);
					
					ErrorLog.logError("Exception occured while parsing file : {0}", ErrorLog.messageArgs(fileName));
					notifyParsingFailed(fileName);
					continue;
				}
				catch(Error err)
				{
					err.printStackTrace();
					//Log the error here    
					ErrorLog.logError("Error while parsing file :  ", ErrorLog.messageArgs(fileName));
					ErrorLog.logException(getClass().getName(),"HandleFiles",err);
					ErrorLog.logError("Exception occured while parsing file : {0}", ErrorLog.messageArgs(fileName));
					notifyParsingFailed(fileName);
					continue;
				}
				if(converters!=null && converters.length!=0)
				{
					int statementCount = converters.length ; 
					// One context is shared by all statements of a file. The failed flag is
					// cleared before each statement, but collected errors are not reset here.
					ConversionContext context = new ConversionContext();
					ArrayList list = new ArrayList();
					for(int statements_iter = 0 ; statements_iter < statementCount ; statements_iter++)
					{
						boolean exceptionOccured = false;
						context.setFailed(false);
						SqlConverter converter = converters[statements_iter];
						String output = "";
						try
						{
							// reportCompleted is reached only if convert returns normally, so a
							// thrown exception never reports both completion and error.
							output = converter.convert(context);
							context.reportCompleted();
						}
						catch(Exception e)
						{
							ErrorLog.logError("Exception occured while performing conversion",null);
							e.printStackTrace();
							context.reportError();
							exceptionOccured = true;
							// The unconverted statement text becomes the output, but it is kept
							// only if the context is not marked failed below.
							output = converter.toString();
						}
						if(context.isFailed())
						{
							// reportError was already called in the catch when an exception
							// occurred, so the flag keeps each statement to a single report. A
							// failed context means the statement is left out of the output.
							if(!exceptionOccured)
							{
								context.reportError();
							}
							ArrayList errors = context.getErrors();
							ErrorLog.logError("Error occured during conversion for file : {0}", ErrorLog.messageArgs(fileName));
							if(errors!=null)
							{
								for(int errorCount = 0 ; errorCount < errors.size() ; errorCount++)
								{
									Throwable e = (Throwable)errors.get(errorCount);
									e.printStackTrace();
								}
							}
						}
						else
						{
							list.add(output);
						}
						
					}
					// Each kept statement is followed by a GO line: outputs "A" and "B" give
					// "A\nGO\nB\nGO\n". A file whose statements all fail still gets a header-only
					// output file.
					String operations = "";
					for(int iter = 0 ; iter <list.size() ; iter++)
					{
						operations+=(String)list.get(iter)+"\n"+"GO"+"\n";
					}
					// Usage is counted from the input file before the output is written, so a
					// later write failure still counts the bytes.
					convertFile(new File(fileName));
					// false makes writeOutput take only the input's base name and place it
					// directly in projectDir, dropping the input's own folders.
					writeOutput(projectDir,operations,fileName,false);
                    notifyConversionEnded(fileName);
				}
				else
				{
					
					// No output file is written for an empty parse, but END_CONVERSION is still
					// published, so listeners see the same end record as for a converted file.
					ErrorLog.logError("No Sybase Objects found in file : {0}", ErrorLog.messageArgs(fileName));
					notifyConversionEnded(fileName);
				}
			}
		}
		notifyMigrationCompleted(projectDir);
	}

	/**
	 * Works like handleFiles, except the output folder is worked out from each input's path. The
	 * outputDir argument is only a fallback when that derivation fails.
	 */
	public void convertFiles(String[] files,String outputDir,String projectName) throws Exception   
	{
		notifyMigrationStarted(outputDir);
		outputFiles = new Vector();
		// Only matters as a fallback, since a successful derivation below overwrites outputDir for
		// each file.
		if(outputDir.equals("."))
		{
			outputDir = System.getProperty("user.dir");
		}
		
		File metadataFileLocation = new File(System.getProperty("user.dir")+"/conf"+"/internal_conf"+"/"+"DatabaseMetaDataFile.conf");
		if(metadataFileLocation.exists())
		{
			loadMetaData(metadataFileLocation.toString());
		}
		for(int filesIter = 0 ; filesIter < files.length ; filesIter++)
		{
			String fileName = files[filesIter];
			try
			{
				// Output goes to a ConvertedMSSQL folder next to the TSQL folder, in a subfolder named after the file's parent directory
				File f = new File(files[filesIter]);
				// Example: "/proj/TSQL/procs/a.sql" gives temp "procs" and the folder
				// "/proj/ConvertedMSSQL/procs". The path must contain a TSQL segment separated by
				// Config.fileSeparator.
				String temp = f.getAbsolutePath();
					temp= temp.substring(0,temp.lastIndexOf(Config.fileSeparator));
				temp = temp.substring(temp.lastIndexOf(Config.fileSeparator)+1,temp.length());
				
				String convertedDirPath = f.getAbsolutePath();
				convertedDirPath =convertedDirPath.substring(0,convertedDirPath.lastIndexOf(Config.fileSeparator+"TSQL"))+"/ConvertedMSSQL/"+temp;
				File convertedDir = new File(convertedDirPath);
				convertedDir.mkdirs();
				outputDir = convertedDirPath;
			}
			catch(Exception e)
			{
				// Without a TSQL segment, substring throws and ends up here, so the file is
				// written to the folder of the previous file, or to the original outputDir for the
				// first one.
				e.printStackTrace();
			}
			SqlConverter[] converters = null;
			notifyParsingStarted(fileName);
			try
			{
				converters = parseFile(fileName);
			}
			catch(ParseException e)
			{
				e.printStackTrace();
				//Log the error here    
				ErrorLog.logError("Could not parse file :  ", ErrorLog.messageArgs(fileName));
				ErrorLog.logException(getClass().getName(),"HandleFiles",e);
				notifyParsingFailed(fileName);
				continue;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				ErrorLog.logException(getClass().getName(),"HandleFiles",e);
				ErrorLog.logError("Exception occured while parsing file : {0}", ErrorLog.messageArgs(fileName));
				notifyParsingFailed(fileName);
				continue;
			}
			if(converters!=null && converters.length!=0)
			{
				int statementCount = converters.length ; 
				ConversionContext context = new ConversionContext();
				ArrayList list = new ArrayList();
				for(int statements_iter = 0 ; statements_iter < statementCount ; statements_iter++)
				{
					boolean exceptionOccured = false;
					context.setFailed(false);
					SqlConverter converter = converters[statements_iter];
					String output = "";
					try
					{
						output = converter.convert(context);
						context.reportCompleted();
					}
					catch(Exception e)
					{
						ErrorLog.logError("Exception occured while performing conversion",null);
						e.printStackTrace();
						context.reportError();
						exceptionOccured = true;
						output = converter.toString();
					}
					if(context.isFailed())
					{
						if(!exceptionOccured)
						{
							context.reportError();
						}
						ArrayList errors = context.getErrors();
						ErrorLog.logError("Error occured during conversion for file : {0}", ErrorLog.messageArgs(fileName));
						if(errors!=null)
						{
							for(int errorCount = 0 ; errorCount < errors.size() ; errorCount++)
							{
								Throwable e = (Throwable)errors.get(errorCount);
								e.printStackTrace();
							}
						}
					}
					else
					{
						list.add(output);
					}
					
				}
				String operations = "";
				for(int iter = 0 ; iter <list.size() ; iter++)
				{
					operations+=(String)list.get(iter)+"\n"+"GO"+"\n";
				}
				// The full output path is built here: "a.sql" gives "<outputDir>/a_T.sql", and a
				// name without a dot gets "_T.sql" appended.
				File ff = new File(files[filesIter]);
				String name = ff.getName();
				if(name.lastIndexOf(".") != -1)
				{
					name = outputDir+"/"+name.substring(0,name.lastIndexOf("."))+"_T"+".sql";
				}
				else
				{
					name = outputDir+"/"+name+"_T"+".sql";
				}
				convertFile(new File(fileName));
				// true makes writeOutput write to exactly the path in name.
				writeOutput(outputDir,operations,name,true);
				// Here the end record carries the output path, whereas handleFiles publishes the
				// input name.
				notifyConversionEnded(name);
			}
			else
			{
				
				ErrorLog.logError("No Sybase Objects found in file : {0}", ErrorLog.messageArgs(fileName));
				notifyConversionEnded(fileName);
			}
		}
		// Reports the folder of the last processed file, not the outputDir originally passed in.
		notifyMigrationCompleted(outputDir);
	}
	/**
	 * Returns a new, empty StatementCounts each time.
	 */
	public StatementCounts createProjectFiles()
	{
		StatementCounts counts = new StatementCounts();
		return counts;
	}	
	/**
	 * Adds the file's size to the session total, reloads the license, records that running total
	 * as usage, and saves both, so usage keeps growing within a session.
	 */
	private void convertFile(File f)
	{
		if(f != null)
		{
			session.countFile(f,true);
			license = createLicense();
			license.updateUsage(session.getTotalBytes());
			license.save();
			session.save();
		}			
	}
	private void writeOutput(String outputDir,String output, String fileName,boolean fileNameIsOutputPath)
	{
			
		// An empty or "." output directory falls back to the user's home folder.
		if(outputDir==null || outputDir.trim().equals(".") || outputDir.trim().equals(""))
		{
			outputDir = System.getProperty("user.home");

		}			
		// Closes the header comment after the timestamp, so the converted statements follow as
		// plain SQL.
		String fileText= header+"Migration perfromed at : "+new Date(System.currentTimeMillis())+" (!#)*/\n\n"+output;
		File f = new File(fileName);
		fileName= f.getName();
		// Only the last extension is replaced: "a.b.sql" becomes "a.b_T.sql" and "proc" becomes
		// "proc_T.sql".
		if(fileName.indexOf(".") != -1)
		{
			fileName= fileName.substring(0,fileName.lastIndexOf("."))+"_T"+".sql";			
		}
		else
		{
			fileName=fileName+"_T"+".sql";
		}
		File outputFile =null;
		try{
		FileOutputStream fos = null;		
		if(!fileNameIsOutputPath)
		{
			outputFile = new File(outputDir+File.separator+fileName);
				
		}
		else
		{
			// In this mode the file is written to the path exactly as passed, ignoring outputDir
			// and the name derived above.
			outputFile = new File(f.getAbsolutePath());
		}
		fos = new FileOutputStream(outputFile);
		// Requires outputFiles to be set, which only handleFiles and convertFiles do. The path is
		// recorded once the file has been opened, before the bytes are written.
		outputFiles.add(outputFile.getAbsolutePath());
		fos.write(fileText.getBytes());
		fos.close();
		// Line endings are normalised after the stream is closed, and the rollback trigger table
		// file is then rewritten after every output.
		new FileConverter().normalizeLineEndings(outputFile);
		storeRollBackTriggerTables();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ErrorLog.logError("Exception while writing output to file : {0}",ErrorLog.messageArgs(outputFile));
		}
			
	}
	/**
	 * Each notifier builds a HashMap of entitytype, entityname, status, message and file or data
	 * fields, and publishes it to MigrationTracker listeners such as the one main registers.
	 */
	private void notifyMigrationStarted(String outputDir)
	{
		HashMap statusInfo=new HashMap();
		statusInfo.put("entitytype",MigrationConstants.PROJECT_TYPE);
		statusInfo.put("entityname","Project Name");
		statusInfo.put("data",outputDir);
		statusInfo.put("status",MigrationConstants.MIGRATION_STARTED);
		statusInfo.put("message","Migration started for the project");
		MigrationRecord record=new MigrationRecord(statusInfo);
		MigrationTracker.getInstance().publish(record);
	}
	private void notifyMigrationCompleted(String outputDir)
	{
		HashMap statusInfo=new HashMap();
		statusInfo.put("entitytype",MigrationConstants.PROJECT_TYPE);
		statusInfo.put("entityname","Project Name");
		statusInfo.put("status",MigrationConstants.END_OF_MIGRATION);
		statusInfo.put("message","Migration completed for the project");
		statusInfo.put("data",outputDir);
		MigrationRecord record=new MigrationRecord(statusInfo);
		MigrationTracker.getInstance().publish(record);
	}
	private void notifyParsingStarted(String fileName)
	{
		HashMap statusInfo=new HashMap();
		statusInfo.put("filename",fileName);
		statusInfo.put("entitytype",MigrationConstants.FILE_TYPE);
		statusInfo.put("entityname",fileName);
		statusInfo.put("status",MigrationConstants.START_CONVERSION);
		statusInfo.put("message","Started parsing the file");
		MigrationRecord record=new MigrationRecord(statusInfo);
		MigrationTracker.getInstance().publish(record);
	}
	/**
	 * The message text matches the parsing-started record, so listeners must tell the two apart by
	 * the "status" value NOT_PARSED.
	 */
	private void notifyParsingFailed(String fileName)
	{
		HashMap statusInfo=new HashMap();
		statusInfo.put("filename",fileName);
		statusInfo.put("entitytype",MigrationConstants.FILE_TYPE);
		statusInfo.put("entityname",fileName);
		statusInfo.put("status",MigrationConstants.NOT_PARSED);
		statusInfo.put("message","Started parsing the file");
		MigrationRecord record=new MigrationRecord(statusInfo);
		MigrationTracker.getInstance().publish(record);
	}
	/**
	 * Receives the input name from handleFiles but the output path from convertFiles, so
	 * "filename" differs between the two runs.
	 */
	private void notifyConversionEnded(String outputFileName)
	{
		HashMap statusInfo=new HashMap();
		statusInfo.put("filename",outputFileName);
		statusInfo.put("entitytype",MigrationConstants.FILE_TYPE);
		statusInfo.put("entityname",outputFileName);
		statusInfo.put("status",MigrationConstants.END_CONVERSION);
		statusInfo.put("message","End of conversion for file");
		MigrationRecord record=new MigrationRecord(statusInfo);
		MigrationTracker.getInstance().publish(record);
	}

	/**
	 * Reads "conf/SybaseToSQLServerOptions.conf" relative to the working directory. Only
	 * Generate_Drop_Scripts, RemoveOrderByColumnWhenColumnNotInSelectList and
	 * SybaseNotNullConstraint are recognised; a value equal to "true" in any case sets the flag
	 * and anything else clears it. If the file is missing, the exception is printed and the flags
	 * keep their current values.
	 */
	private void loadOptions()
	{
		try
		{
			FileInputStream fis = new FileInputStream("conf/SybaseToSQLServerOptions.conf");
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader reader = new BufferedReader(isr);
			String optionName = new String();
			String optionVal = new String();
			String line = reader.readLine();
			while(line != null)
			{
				optionName = new String();
				optionVal = new String();
				// Blank lines and lines starting with "--" are skipped entirely.
				if(line.trim().equals("") || (line.trim().startsWith("--")))
				{
					line = reader.readLine();
					continue;
				}
				else if(line.trim().indexOf("--")!= -1)
				{
					// A trailing "--" comment is cut off first, so "Generate_Drop_Scripts=false --
					// note" sets the flag to false.
					line = line.trim().substring(0,line.trim().indexOf("--"));
					StringTokenizer token = new StringTokenizer(line,"=");
					// A line must split into exactly two parts on "=", so "a=b=c" and a bare "a"
					// are ignored.
					if(token.countTokens() == 2)
					{
						optionName = token.nextToken().trim();
						optionVal = token.nextToken().trim();
						if(optionName.equalsIgnoreCase("Generate_Drop_Scripts"))
						{
							generateDropScripts = optionVal.equalsIgnoreCase("true")?true:false;
						}
						else if(optionName.equalsIgnoreCase("RemoveOrderByColumnWhenColumnNotInSelectList"))
						{
							removeOrderByColumn = optionVal.equalsIgnoreCase("true")?true:false;
						}
						else if(optionName.equalsIgnoreCase("SybaseNotNullConstraint"))
						{
							sybaseNotNullConstraint = optionVal.equalsIgnoreCase("true")?true:false;
						}
					}
				}
				else if(line.trim().indexOf("/*") != -1)
				{
					if(line.trim().startsWith("/*"))
					{
					}
					else
					{
						String option = line.trim().substring(0,line.trim().indexOf("/*"));
						StringTokenizer token = new StringTokenizer(option,"=");
						if(token.countTokens() == 2)
						{
							optionName = token.nextToken().trim();
							optionVal = token.nextToken().trim();
							if(optionName.equalsIgnoreCase("Generate_Drop_Scripts"))
							{
								generateDropScripts = optionVal.equalsIgnoreCase("true")?true:false;
							}
							else if(optionName.equalsIgnoreCase("RemoveOrderByColumnWhenColumnNotInSelectList"))
							{
								removeOrderByColumn = optionVal.equalsIgnoreCase("true")?true:false;
							}
							else if(optionName.equalsIgnoreCase("SybaseNotNullConstraint"))
							{
								sybaseNotNullConstraint = optionVal.equalsIgnoreCase("true")?true:false;
							}
						}
						token = new StringTokenizer(line);
					}
					// Skip lines up to the end of the block comment
					while(true)
					{
						if(line != null && line.indexOf("*/") == -1)
						{
							line = reader.readLine();
							continue;
						}
						else
						{
							break;
						}						
					}
					if(line == null || line.trim().length()-2 == line.trim().indexOf("*/"))
					{
						line = reader.readLine();
						continue;
					}
					else
					{
						line = line.trim().substring(line.trim().indexOf("*/")+2);
						StringTokenizer token = new StringTokenizer(line,"=");
						if(token.countTokens() == 2)
						{
							optionName = token.nextToken().trim();
							optionVal = token.nextToken().trim();
							if(optionName.equalsIgnoreCase("Generate_Drop_Scripts"))
							{
								generateDropScripts = optionVal.equalsIgnoreCase("true")?true:false;
								continue;
							}
							else if(optionName.equalsIgnoreCase("RemoveOrderByColumnWhenColumnNotInSelectList"))
							{
								removeOrderByColumn = optionVal.equalsIgnoreCase("true")?true:false;
								continue;
							}
							else if(optionName.equalsIgnoreCase("SybaseNotNullConstraint"))
							{
								sybaseNotNullConstraint = optionVal.equalsIgnoreCase("true")?true:false;
							}
						}
						continue;
					}
				}

				// A plain line goes through the same two-part "=" rule as the commented forms.
				StringTokenizer token = new StringTokenizer(line,"=");
				if(token.countTokens() == 2)
				{
					optionName = token.nextToken().trim();
					optionVal = token.nextToken().trim();
					if(optionName.equalsIgnoreCase("Generate_Drop_Scripts"))
					{
						generateDropScripts = optionVal.equalsIgnoreCase("true")?true:false;
					}
					else if(optionName.equalsIgnoreCase("RemoveOrderByColumnWhenColumnNotInSelectList"))
					{
						removeOrderByColumn = optionVal.equalsIgnoreCase("true")?true:false;
					}
					else if(optionName.equalsIgnoreCase("SybaseNotNullConstraint"))
					{
						sybaseNotNullConstraint = optionVal.equalsIgnoreCase("true")?true:false;
					}
				}
				line = reader.readLine();
			}		
			// Only this flag is copied into SwisSQLOptions; the other two are kept only in this
			// class's static fields.
			SwisSQLOptions.sybaseNotNullConstraint= sybaseNotNullConstraint;
					
			File f = new File("conf/SybaseToSQLServerOptions.conf");
			if(f.exists())
			{   
				// The same file is loaded a second time as Properties, so options also holds keys
				// that the loop above ignores.
				options.load(new FileInputStream(f));
			}
			reader.close();
			isr.close();
			fis.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
	}
	/**
	 * Builds two tables from the metadata file: table to (column to lower-case data type), and
	 * table to its column names in file order. Both are published through SwisSQLAPI static
	 * fields; the returned Hashtable is not used by either caller.
	 */
	private Hashtable loadMetaData(String file)
	{
		Hashtable mapping = new Hashtable();
		try
		{
			if(file == null)
			{
				file = System.getProperty("user.dir")+"/conf"+"/"+"internal_conf"+"/"+"DatabaseMetaDataFile.conf";
			}
			File metadataFileLocation = new File(file);
			if(metadataFileLocation.exists())
			{
			FileInputStream fis = new FileInputStream(metadataFileLocation);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader reader = new BufferedReader(isr);
			String line = reader.readLine();
			String tableName = null;
			String columnName = null;
			String datatype = null;
			Hashtable tempTableColumnHash = new Hashtable();

			// Each entry is a table line, a column line and a data type line, optionally followed by a PRIMARY_KEY line
			while(line!=null)
			{

				// If the file ends partway through a group, tokenizing a null line throws. The
				// catch then logs the error and the SwisSQLAPI fields are left untouched.
				StringTokenizer token = new StringTokenizer(line,"=:");
				String key = token.nextToken().trim();
				String value = token.nextToken().trim();
				tableName = value;
				line=reader.readLine();
				token = new StringTokenizer(line,"=:");
				key = token.nextToken().trim();
				value = token.nextToken().trim();
				columnName = value;
				
				line=reader.readLine();
				token = new StringTokenizer(line,"=:");
				key = token.nextToken().trim();
				value = token.nextToken().trim();
				datatype = value.toLowerCase();
				line=reader.readLine();
				
				// This reads the line after the data type, which is either a PRIMARY_KEY marker or
				// the next group's table line.
				if(line!=null)
				{
					token = new StringTokenizer(line,"=:");
					key = token.nextToken().trim();
				}

				ArrayList tempTableColumnList = new ArrayList();
				Hashtable hh = new Hashtable();
				// The same table across groups extends its existing map and list. A repeated
				// column overwrites its type but is appended to the list again.
				if(mapping.containsKey(tableName))
				{
					hh = (Hashtable)mapping.get(tableName);
					tempTableColumnList = (ArrayList)tempTableColumnHash.get(tableName);
					
				}
				hh.put(columnName, datatype);
				mapping.put(tableName,hh);
				
				tempTableColumnList.add(columnName);
				tempTableColumnHash.put(tableName,tempTableColumnList);

				// A PRIMARY_KEY line is consumed here; any other line stays in line and is read as
				// the next table line.
				if(line!=null && line.indexOf("PRIMARY_KEY=:")!=-1)
				{
					line=reader.readLine();
					
				}
			}
			SwisSQLAPI.dataTypesFromMetaDataHT = mapping;
			SwisSQLAPI.tableColumnListMetadata = tempTableColumnHash;

			isr.close();
			fis.close();
		}
		}
		catch(Exception e)
		{
			ErrorLog.logError("Exception while loading Metadata information",null);
			e.printStackTrace();
		}
		return mapping;
	}

	/**
	 * Keeps the drop-script flag and the options file in step with the menu item built by
	 * createMenuItems.
	 */
	static class DropScriptListener implements ActionListener
	{
			public void actionPerformed(ActionEvent ae)
			{
			JCheckBoxMenuItem cb  = (JCheckBoxMenuItem)ae.getSource();
			// The in-memory flag changes first, so it takes effect for the current run even when
			// saving to the file fails.
			generateDropScripts = cb.getState();
			try
			{
				FileInputStream fis = new FileInputStream("conf/SybaseToSQLServerOptions.conf");
				Properties properties = new Properties();
				properties.load(fis);
				fis.close();
				// The file is rewritten through Properties.store, which writes key=value lines
				// that loadOptions reads with its plain "=" rule.
				properties.setProperty("Generate_Drop_Scripts",new Boolean(generateDropScripts).toString());
				FileOutputStream fos = new FileOutputStream("conf/SybaseToSQLServerOptions.conf");
				properties.store(fos,"Configuration Options");
				fos.close();
			}
			catch(Exception e)
			{
				System.err.println("Exception while writting drop script option to file");
				e.printStackTrace();
			}
			
			return;	
			}
	}	

	/**
	 * Merges the in-memory rollbackTriggerTables over the file's current entries and saves the
	 * result. Entries present only in the file are kept, and shared keys take the in-memory value.
	 */
	private void storeRollBackTriggerTables()
	{    
		try
		{
		    String rollBackFilePath=System.getProperty("user.dir")+File.separator+"conf"+File.separator+"internal_conf"+File.separator+"RollBackTriggerTables.conf";             
			Properties rollBackTables=new Properties();
			File rollBackFile=new File(rollBackFilePath);  
			if(rollBackFile.exists())
			{
			FileInputStream fis=new FileInputStream(rollBackFile);
			rollBackTables.load(fis); 
			fis.close();
			}
			Enumeration tables=rollBackTriggerTables.keys();
			while(tables.hasMoreElements())
			{
				Object table=tables.nextElement();
				if(rollBackTriggerTables.size()!=0)
				{
					rollBackTables.put(table,rollBackTriggerTables.get(table)); 
				}
			}			
			FileOutputStream fos=new FileOutputStream(rollBackFilePath);
			rollBackTables.store(fos,null);
			fos.close();
		}
		catch(Exception e)
		{
			System.err.println("Exception while serializing roll back trigger tables  ");   				    
		    e.printStackTrace();
		}
	}
	
}
