/*
 * Command-line entry point that turns one or more UML models into a generated .emi project folder.
 * main parses options into the shared static options object through manageOptions, then resolves
 * the input files from positional arguments or a -s directory and derives a model name. It creates
 * the folder tree and loads every model into one ResourceManager, which feeds the metamodel table,
 * the serializers and the identifiers. The generated C sources and headers go to src, and bundled
 * Makefiles and a config file are copied in. Finally the input files and source directory are
 * moved into the project, and bad input ends the process with status 1 through System.exit.
 */
package emi.serializer;

import emi.serializer.identifiers.IdentifiersSerializer;
import emi.serializer.metamodel.MetamodelSerializer;
import emi.serializer.metamodel.MetamodelTable;
import emi.serializer.metamodel.OffsetsTableStrategy;
import emi.serializer.model.ModelLoader;
import emi.serializer.model.ModelSerializer;
import emi.serializer.model.ResourceManager;
import emi.serializer.types.Types;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.ParserProperties;

public class Main {

	/**
	 * Created at the start of main before manageOptions runs; the same object is both the bean
	 * args4j fills and the sorter for usage output.
	 */
	private static EMISerializerOptions options;
	private static final int HELP_WIDTH = 150;
	
	/**
	 * Returns true only when neither help nor version was asked for; on a parse error it prints
	 * usage first and rethrows, so main can print the message and exit.
	 */
	private final static boolean manageOptions(String... args) throws CmdLineException, IOException {
		ParserProperties defaults = ParserProperties.defaults();
		ParserProperties withOptionSorter = defaults.withOptionSorter(options);
		CmdLineParser parser = new CmdLineParser(options, withOptionSorter);
		try {
			parser.parseArgument(args);
			if(options.help)
				printHelp(parser);
			if(options.version)
				printVersion();
			if(options.help || options.version) {
				return false;
			}
			return true;
		} catch(CmdLineException e) {
			printHelp(parser);
			throw e;
		}
	}
	
	private final static void printHelp(CmdLineParser parser) {
		System.out.println("Usage:");
		ParserProperties properties = parser.getProperties();
		// The width is set on the parser's own properties object just before usage is printed.
		properties.withUsageWidth(HELP_WIDTH);
		parser.printUsage(System.out);
	}
	
	private final static void printVersion() {
		System.out.println("Version 0.0.5 (under developement) !");
	}
	
	public static void main(String[] args) {
		try {
			options = new EMISerializerOptions();
			boolean exit = false;
			int status = 0;
			try {
				// Help, version and option errors all end the run in the finally block before any
				// model work starts; option errors with status 1.
				exit = !manageOptions(args);
			} catch(CmdLineException e) {
				System.err.println(e.getMessage());
				exit = true;
				status = 1;
			} catch(IOException e) {
				System.err.println(e.getMessage());
				exit = true;
				status = 1;
			} finally {
				if(exit) 
					System.exit(status);
			}
			// Positional files take precedence over -s; when both are given the directory is not
			// scanned, but it is still moved into src-models further down.
			ArrayList<String> models = new ArrayList<String>();
			if(!options.models.isEmpty()) {
				checkModelFiles(options.models);
				models.addAll(options.models);
			}
			else if(options.sourceDirectory != null) {
				checkSourceDirectory(options.sourceDirectory);
				// Paths come back as directory/name, so they can be loaded and moved in the same
				// way as positional arguments.
				List<String> umlModels = getFilesInDirectory(options.sourceDirectory, ".uml");
				models.addAll(umlModels);
			}
			else {
				System.err.println("error: No model given at input.");
				System.exit(1);
			}
			String modelName = null;
			// Name priority is -n first, then the last positional file without directory and
			// extension, then the last segment of -s, e.g. "models/plant" or "models/plant/" gives
			// "plant".
			if(options.modelName != null)
				modelName = options.modelName;
			else if(!options.models.isEmpty()) {			
				String lastModel = IterableExtensions.last(options.models);
				String justFilename = lastModel.replaceAll(".*/", "");
				modelName = computeModelName(justFilename);
			}
			else if(options.sourceDirectory != null) {
				modelName = options.sourceDirectory.replaceAll("/+$", "").replaceAll(".*/", "");
			}
			else {
				System.err.println("error: No model given at input.");
				System.exit(1);
			}
				
			File emiModelDir = null;
			if(options.outputDirectory != null) {
				String inOutputDir = options.outputDirectory;
				File inOutputDirFile = new File(inOutputDir);
				if(!(inOutputDirFile.exists() && inOutputDirFile.isDirectory())) {
					System.err.println("error: "+inOutputDir+" is not a directory");
					System.exit(1);
				}
				// Example: -d out with the name plant gives out/plant.emi; without -d the folder
				// is created in the working directory.
				emiModelDir = new File(inOutputDir+"/"+modelName+".emi");
			}
			else
				emiModelDir = new File(modelName+".emi");
			
			// A folder left by an earlier run is reused, so a rerun overwrites the generated files
			// in place.
			emiModelDir.mkdir();
			
			File emiModelAtomsDir = new File(emiModelDir+"/"+"atoms/");
			emiModelAtomsDir.mkdir();
			File emiModelSrcDir = new File(emiModelDir+"/src");
			emiModelSrcDir.mkdir();
			File emiModelUmlDir = new File(emiModelDir+"/uml");
			emiModelUmlDir.mkdir();
			File emiModelConfigDir = new File(emiModelDir+"/obp2-config");
			emiModelConfigDir.mkdir();
			// src-models is not created here; it only appears when the -s directory is moved into
			// place below.
			File emiModelSrcModelsDir = new File(emiModelDir+"/src-models");

			
			String outFileModelC =emiModelSrcDir+"/model.c";
			String outFileModelH =emiModelSrcDir+"/model.h";
			String outFileTypes =emiModelSrcDir+"/types_calibration.h";
			String outFileMetamodelH =emiModelSrcDir+"/metamodel.h";
			String outFileMetamodelC =emiModelSrcDir+"/metamodel.c";	
			String outFileIdentifiers=emiModelSrcDir+"/identifiers.h";
			ModelLoader modelLoader = new ModelLoader();
			// Every model is loaded into one list before the ResourceManager is built, so each
			// component below works on the resources of all input files together.
			List<Resource> modelResources = ListExtensions.map(models, (String it) -> modelLoader.load(it));
			ResourceManager rm = new ResourceManager(modelResources);
			MetamodelTable metamodelTable=new MetamodelTable(rm);
			metamodelTable.generate();
			// The same table and strategy instances are handed to both the model and metamodel
			// serializers.
			OffsetsTableStrategy strategy = new OffsetsTableStrategy(metamodelTable);
			ModelSerializer modelSerializer = new ModelSerializer(rm,metamodelTable,strategy);
			
			MetamodelSerializer metamodelSerializer=new MetamodelSerializer(metamodelTable,strategy);
			Types typesSerializer = new Types(rm);
			IdentifiersSerializer identifiersSerializer=new IdentifiersSerializer(rm);


			// All output text is produced in memory before any file is written, so a failure while
			// serializing leaves the files in src as they were.
			String sMetamodelC=metamodelSerializer.serialize();
			String sMetamodelH=metamodelSerializer.serializeHeaders();
			String sModelC=modelSerializer.serialize();
			String sModelH=modelSerializer.serializeHeaders();
			String sTypes=typesSerializer.serialize();
			String sIdentifiers=identifiersSerializer.serialize();

			writeInFile(outFileMetamodelH,sMetamodelH);
			writeInFile(outFileMetamodelC,sMetamodelC);
			writeInFile(outFileModelC,sModelC);
			writeInFile(outFileModelH,sModelH);
			writeInFile(outFileTypes,sTypes);
			writeInFile(outFileIdentifiers,sIdentifiers);

			
			
			//The emiModelDir contains a default Makefile for compiling the model.
			//we also put a default Makefile.config that can be edited.
			//Makefile.config is only copied if not already present.
			InputStream makefileEmi = Main.class.getResourceAsStream("/makefiles/Makefile");
			File emiModelDirMakefile = new File(emiModelDir.getCanonicalPath()+"/Makefile");
			Files.copy(makefileEmi, emiModelDirMakefile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			makefileEmi.close();
			
			InputStream makefileConfig = Main.class.getResourceAsStream("/makefiles/Makefile.config");
			File emiModelDirMakefileConfig = new File(emiModelDir.getCanonicalPath()+"/Makefile.config");
			if(!emiModelDirMakefileConfig.exists())
				Files.copy(makefileConfig, emiModelDirMakefileConfig.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// The stream is closed whether or not it was copied.
			makefileConfig.close();
			
			//The emiModelSrcDir contains a Makefile that compile the C files of the model.
			InputStream makefileSrc = Main.class.getResourceAsStream("/makefiles/src/Makefile");
			File emiModelSrcDirMakefile = new File(emiModelSrcDir.getCanonicalPath()+"/Makefile");
			Files.copy(makefileSrc, emiModelSrcDirMakefile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			makefileSrc.close();
			
			//The atoms Makefile
			InputStream makefileAtoms = Main.class.getResourceAsStream("/makefiles/atoms/Makefile");
			File emiModelAtomsDirMakefile = new File(emiModelAtomsDir.getCanonicalPath()+"/Makefile");
			Files.copy(makefileAtoms, emiModelAtomsDirMakefile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			makefileAtoms.close();
			
			// Inputs are moved rather than copied, and only after generation, so their original
			// paths no longer hold the files; e.g. in/plant.uml ends up as uml/plant.uml.
			for(String modelFile : models) {
				File umlModelFile = new File(modelFile);
				File emiModelUmlDirModel = new File(emiModelUmlDir.getCanonicalPath()+"/"+computeModelName(modelFile)+".uml");
				Files.move(umlModelFile.toPath(), emiModelUmlDirModel.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			
			if(options.sourceDirectory != null) {
				File sourceDirectoryFile = new File(options.sourceDirectory);
				// Any src-models left from an earlier run is removed first so the move can put the
				// whole -s directory in its place.
				deleteDirectory(emiModelSrcModelsDir);
				Files.move(sourceDirectoryFile.toPath(), emiModelSrcModelsDir.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			
			InputStream plugConfig = Main.class.getResourceAsStream("/config/config.emi");
			File emiModelConfigDirPlug = new File(emiModelConfigDir.getCanonicalPath()+"/config.emi");
			
			// The config file and its emiHome value are written only on the first run, so later
			// edits to it are kept.
			if(!emiModelConfigDirPlug.exists()) {
				Files.copy(plugConfig, emiModelConfigDirPlug.toPath(), StandardCopyOption.REPLACE_EXISTING);
			
				//Environment variable containing the abolute path to EMI updated
				String emiHome = System.getenv("EMI_HOME");
				if(emiHome != null)
					updateProperty(emiModelConfigDirPlug, "emiHome", emiHome);
			}
			plugConfig.close();
		} catch(Throwable e) {
			// Checked exceptions leave main unwrapped through sneakyThrow.
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	private static void writeInFile(String filename, String s) {
		try {
			// Creates or truncates the file and writes the whole string in the platform default
			// encoding.
			FileOutputStream outputStream = new FileOutputStream(filename);
			PrintStream file = new PrintStream(outputStream);
			file.print(s);
			file.close();
		} catch(Throwable e) {
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	private static void updateProperty(File file, String key, String value) {
		try {
			Path path = Paths.get(file.getCanonicalPath());
			String content = new String(Files.readAllBytes(path));
			// The value is inserted right after the first key= found, e.g. emiHome=/opt/emi, and
			// any text that already followed the sign stays after it; quoteReplacement keeps $ and
			// backslashes in the value literal.
			String newContent = content.replaceFirst(key+"=", Matcher.quoteReplacement(key+"="+value));
			FileWriter output = new FileWriter(file);
			output.write(newContent);
			output.close();
		} catch(Throwable e) {
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	/**
	 * Exits with status 1 at the first path that is not an existing regular file or whose text
	 * after its last dot is not exactly uml, e.g. Plant.UML is rejected.
	 */
	private static void checkModelFiles(List<String> modelFiles) {
		for(String inFile : modelFiles) {
			File umlModelFile = new File(inFile);
				
			if(!(umlModelFile.exists() && umlModelFile.isFile())) {
				System.err.println("error: "+inFile+" is not a file");
				System.exit(1);
			}
				
			String model = inFile.replaceAll(".*/", "");
			String modelExtension = model.replaceAll(".*\\.", "");
			if(!modelExtension.equals("uml")) {
				System.err.println("error: The input file \""+inFile+"\" is not a UML model. Extension is ."+modelExtension+" but expected .uml");
				System.exit(1);
			}
		}
	}
	
	/**
	 * Exits with status 1 unless the path is a directory holding at least one entry whose name
	 * ends in .uml in any letter case.
	 */
	private static void checkSourceDirectory(String sourceDirectory) {
		File sourceDirectoryFile = new File(sourceDirectory);
		if(!(sourceDirectoryFile.exists() && sourceDirectoryFile.isDirectory())) {
			System.err.println("error: "+sourceDirectoryFile+" is not a directory");
			System.exit(1);
		}
		List<String> umlModelFiles = getFilesInDirectory(sourceDirectory, ".uml");
		if(umlModelFiles.isEmpty()) {
			System.err.println("error: The input source directory \""+sourceDirectoryFile+"\" does not contains any .uml files.");
			System.exit(1);
		}
	}
	


	@SuppressWarnings("unchecked")
	private static List<String> getFilesInDirectory(String directory, String fileExtension) {
		List<String> result = null;
		File directoryFile = new File(directory);
		// Only the directory's direct entries are listed, and a name is kept when it ends in .uml
		// in any letter case.
		String[] names = directoryFile.list(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(".uml");
			}
		});
		// Each name is prefixed with the directory as given, e.g. models and plant.uml give
		// models/plant.uml.
		result = ListExtensions.map((List<String>) Conversions.doWrapArray(names), (String it) -> directory+"/"+it);
		return result;
	}

	/**
	 * Strips the directories and everything from the first dot onward, e.g. dir/plant.v2.uml gives
	 * plant.
	 */
	private static String computeModelName(String modelFile) {
		String just_filename = modelFile.replaceAll(".*/", "");
		String just_filename_without_extension = just_filename.replaceAll("\\..*", "");
		return just_filename_without_extension;
	}
	
	
	
	/**
	 * Depth-first: the contents of each subdirectory are removed before the directory itself; a
	 * missing or unreadable directory skips straight to the final delete call.
	 */
	public static void deleteDirectory(File directory) {
		File[] files = directory.listFiles();
		if(files!=null) { //null if the directory does not exist or cannot be read
			for(File f: files) {
				if(f.isDirectory()) {
					deleteDirectory(f);
				} else {
					f.delete();
				}
			}
		}
		directory.delete();
	}
}
