package app.classinfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

/**
 * Test helper: a workspace over a fresh temporary directory, source files written into it, and a
 * silent CodeEmitter for the commit.
 */
public class TestWorkspace {

	public static File newDir() throws IOException {
		return Files.createTempDirectory("se").toFile();
	}

	public static DataManager open(File dir) {
		DataManager workspace = new DataManager();
		workspace.initDirectory(dir.getAbsolutePath());
		return workspace;
	}

	public static File write(File dir, String path, String text) throws IOException {
		File file = new File(dir, path);
		// Parent directories are made, so paths such as "p/Box.java" can be written into an empty
		// directory.
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	/**
	 * Compiles the given source files into their own directory, so the classes are not on the
	 * test's class path.
	 */
	public static File compile(File... sources) throws IOException {
		File out = newDir();
		String[] args = new String[sources.length + 2];
		args[0] = "-d";
		args[1] = out.getPath();
		for (int i = 0; i < sources.length; i++)
			args[i + 2] = sources[i].getPath();
		// Null streams leave the compiler on the standard streams, and a nonzero result means at
		// least one source failed.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args) != 0)
			throw new IOException("compile failed");
		return out;
	}

	/**
	 * Writes a jar holding the given class files, each under its path below classes.
	 */
	public static File jar(File classes, String... paths) throws IOException {
		File jar = new File(newDir(), "test.jar");
		JarOutputStream out = new JarOutputStream(new java.io.FileOutputStream(jar));
		for (String path : paths) {
			// The entry name is the given path, so it must use '/' and match the package, for
			// example "q/Item.class".
			out.putNextEntry(new JarEntry(path));
			out.write(Files.readAllBytes(new File(classes, path).toPath()));
			out.closeEntry();
		}
		out.close();
		return jar;
	}

	public static CodeEmitter quiet() {
		return (CodeEmitter) Proxy.newProxyInstance(CodeEmitter.class.getClassLoader(),
				new Class[] { CodeEmitter.class }, (proxy, method, args) -> null);
	}
}
