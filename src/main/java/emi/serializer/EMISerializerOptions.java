/*
 * Holds the command-line settings that args4j fills from the annotated fields, and also acts as
 * the option sorter so help output lists -h, -v, -d, -n and -s in that order.
 */
package emi.serializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.Option;
import org.kohsuke.args4j.spi.OptionHandler;

public class EMISerializerOptions implements Comparator<OptionHandler> {

	@Option(name="-h", aliases = { "--help" }, usage = "Print help", help = true)
	public boolean help;
	@Option(name="-v", aliases = { "--version" }, usage = "Print version", help = true)
	public boolean version;
	
	@Option(name="-d", aliases = { "--output-directory" }, usage = "Output directory used for serialization", metaVar = "DIRECTORY")
	public String outputDirectory;
	@Option(name="-n", aliases = { "--name" }, usage = "Name of the model", metaVar = "NAME")
	public String modelName;
	@Option(name="-s", aliases = { "--source-directory" }, usage = "Name of the source directory containing all UML files of the model", metaVar = "SOURCE_DIR")
	public String sourceDirectory;

	//receives other command line parameters than options
	@Argument
	public List<String> models = new ArrayList<>();
	
	private final List<String> order = Arrays.asList("-h", "-v", "-d", "-n", "-s");
	
	@Override
	public int compare(OptionHandler o1, OptionHandler o2) {
		// Ranks each handler by where the first space-separated word of its name text sits in
		// order, e.g. -h (index 0) sorts before -d (index 2); a word not in the list gets -1 and
		// sorts first.
		return Integer.compare(order.indexOf(o1.getNameAndMeta(null).split(" ")[0]), order.indexOf(o2.getNameAndMeta(null).split(" ")[0]));
	}
	
}
