/*
 * Helper that runs the command line's Main in a child JVM, with the test's own class path and a
 * chosen working folder, and returns its exit code and its two output streams. Tests first place a
 * model there with copyModel, then call run on that folder.
 */
package emi.serializer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Runs the command line as its users do, in a child process, on copies of the test models.
 */
public final class Command {

	public record Result(int exit, String out, String err) {
	}

	private Command() {
	}

	/**
	 * Copies the test model file or folder src/test/resources/models/NAME into dir.
	 */
	public static Path copyModel(Path dir, String name) throws IOException, URISyntaxException {
		Path source = Paths.get(Command.class.getResource("/models/" + name).toURI());
		try (Stream<Path> files = Files.walk(source)) {
			files.forEach(file -> {
				try {
					// Files.walk yields the root before its contents, so each folder is created
					// before the files in it; for the root itself relativize gives an empty path,
					// so a single file lands at dir/NAME and a folder is recreated as dir/NAME.
					Files.copy(file, dir.resolve(name).resolve(source.relativize(file).toString()));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		}
		return dir.resolve(name);
	}

	public static Result run(Path workDir, Map<String, String> env, String... args) throws IOException, InterruptedException {
		// Starts the same java executable that runs the tests when the JVM reports it, and
		// otherwise falls back to "java" on the PATH.
		List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
				"-cp", System.getProperty("java.class.path"), Main.class.getName()));
		command.addAll(List.of(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(workDir.toFile());
		// The child never inherits the caller's EMI_HOME; it sees one only when env sets it.
		builder.environment().remove("EMI_HOME");
		builder.environment().putAll(env);
		Path out = workDir.resolve("stdout.txt");
		Path err = workDir.resolve("stderr.txt");
		Process process = builder.redirectOutput(out.toFile()).redirectError(err.toFile()).start();
		int exit = process.waitFor();
		Result result = new Result(exit, Files.readString(out, StandardCharsets.UTF_8), Files.readString(err, StandardCharsets.UTF_8));
		// Removing the capture files leaves workDir as the command left it, which the folder
		// listings in MainTest rely on.
		Files.delete(out);
		Files.delete(err);
		return result;
	}

	public static Result run(Path workDir, String... args) throws IOException, InterruptedException {
		return run(workDir, Map.of(), args);
	}
}
