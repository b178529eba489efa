package app.classinfo;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Modifier;
import java.util.Vector;

import org.junit.Test;

import app.importer.ImportManager;

/**
 * Each import job through ImportManager and DataManager, as the window joins them.
 */
public class ImportTest {

	/**
	 * Names are joined by single spaces in array order, for example "count left right".
	 */
	private static String names(Object[] members) {
		String text = "";
		for (Object m : members)
			text += (m instanceof MethodInfo ? ((MethodInfo) m).getName() : ((FieldInfo) m).getName()) + " ";
		return text.trim();
	}

	@Test
	public void sourceDirectoryLandsInWorkspaceAndLoadsAgain() throws Exception {
		File src = TestWorkspace.newDir();
		TestWorkspace.write(src, "p/Shape.java", "package p;\npublic interface Shape {\n  double area();\n}\n");
		TestWorkspace.write(src, "p/Box.java", "package p;\nimport java.util.Vector;\n"
				+ "public class Box implements Shape {\n  private int width;\n  protected Vector items;\n"
				+ "  public Box(int w) { width = w; }\n  public double area() { return width * width; }\n"
				+ "  void clear() { items = null; }\n}\n");
		TestWorkspace.write(src, "p/BadBoxException.java", "package p;\npublic class BadBoxException extends Exception {\n}\n");
		File dir = TestWorkspace.newDir();
		DataManager workspace = TestWorkspace.open(dir);
		// the import record cannot be written at first; it is written on the next save
		File record = new File(dir, "importfileinfo.dat");
		// A directory in the record's place makes writing the record fail during commitImport.
		record.mkdir();

		Vector parsed = workspace.getImportManager().importSourceDirectory(src);
		assertTrue(workspace.commitImport(parsed, src.getAbsolutePath(), TestWorkspace.quiet()));
		// Once the directory is gone, saveAll can write the record as a file.
		record.delete();
		workspace.saveAll();

		assertTrue(workspace.hasPackages());
		assertEquals("p", workspace.getPackageNames()[0]);
		assertEquals("[p.Box]", workspace.getAllClassNames().toString());
		assertEquals("[p.Shape]", workspace.getAllInterfaceNames().toString());
		assertEquals("[p.BadBoxException]", workspace.getAllExceptionNames().toString());
		ClassInfo box = workspace.lookupByName("p.Box");
		assertTrue(Modifier.isPublic(box.getModifiers()));
		assertEquals("Shape", box.getInterfaceNames()[0]);
		// Two methods, area and clear, and two fields, width and items; the constructor is counted
		// on its own.
		assertEquals(2, box.getMethods().length);
		assertEquals(2, box.getFields().length);
		assertEquals(1, box.getConstructors().length);
		// Each class is stored under data/<package>/c/<simple name>.
		assertTrue(new File(dir, "data/p/c/Box").isFile());
		assertEquals(src.getAbsolutePath(), workspace.getImportFileInfo().getSourceDirectories().elementAt(0));

		// A second DataManager over the same directory can only see what saveAll wrote.
		DataManager again = TestWorkspace.open(dir);
		assertTrue(again.loadAll(null));
		assertEquals(src.getAbsolutePath(), again.getImportFileInfo().getSourceDirectories().elementAt(0));
		assertEquals("[p.Box]", again.getAllClassNames().toString());
		assertEquals(2, again.lookupByName("p.Box").getMethods().length);
	}

	@Test
	public void sourceFileKeepsEveryDeclarationAndModifier() throws Exception {
		// Two top-level classes share one file, and "int left, right" declares two fields in one
		// statement.
		File file = TestWorkspace.write(TestWorkspace.newDir(), "A.java", "package s;\nimport java.lang.reflect.*;\n"
				+ "public abstract class A {\n  static int count;\n  int left, right;\n  long stamp = Math.max(count, 1);\n"
				+ "  abstract void draw();\n  native int peek();\n  private String name;\n  void move() {}\n}\n"
				+ "class B {\n}\n");
		DataManager workspace = TestWorkspace.open(TestWorkspace.newDir());

		Vector parsed = workspace.getImportManager().importJavaSourceFile(file);
		assertTrue(workspace.commitImport(parsed, file.getAbsolutePath(), TestWorkspace.quiet()));

		ClassInfo a = workspace.lookupByName("s.A");
		assertEquals("public abstract", Modifier.toString(a.getModifiers()));
		// B is declared with no modifiers, so its modifier bits are 0.
		assertEquals(0, workspace.lookupByName("s.B").getModifiers());
		assertEquals(file.lastModified(), a.getTimestamp());
		// Fields keep their declaration order, and the Math.max call in an initializer is not
		// taken as a method.
		assertEquals("count left right stamp name", names(a.getFields()));
		assertTrue(a.getHeader().getImports().contains("java.lang.reflect"));
		assertTrue(Modifier.isStatic(a.getFields()[0].getModifiers()));
		// Abstract and native methods have no body and are still kept as methods.
		assertEquals("draw peek move", names(a.getMethods()));
		assertEquals(file.getAbsolutePath(), workspace.getImportFileInfo().getSourceFiles().elementAt(0));
	}

	@Test
	public void classDirectoryKeepsTopLevelClasses() throws Exception {
		File src = TestWorkspace.newDir();
		// The nested class In compiles to "c/A$In.class", which is not counted, so two classes are
		// expected.
		File classes = TestWorkspace.compile(
				TestWorkspace.write(src, "c/A.java", "package c;\npublic class A { public static class In {} public void run() {} }\n"),
				TestWorkspace.write(src, "c/B.java", "package c;\npublic final class B {}\n"));
		DataManager workspace = TestWorkspace.open(TestWorkspace.newDir());

		Vector loaded = workspace.getImportManager().importClassDirectory(classes.getAbsolutePath());
		assertTrue(workspace.commitImport(loaded, classes.getAbsolutePath(), TestWorkspace.quiet()));

		Vector names = workspace.getAllClassNames();
		assertEquals(2, names.size());
		assertTrue(names.contains("c.A") && names.contains("c.B"));
		assertTrue(Modifier.isFinal(workspace.lookupByName("c.B").getModifiers()));
		// Only run is expected: the constructor is counted on its own and In adds no method to A.
		assertEquals("run", names(workspace.lookupByName("c.A").getMethods()));
		assertEquals(classes.getAbsolutePath(), workspace.getImportFileInfo().getClassDirectories().elementAt(0));
	}

	@Test
	public void classFileImportsFromItsBytes() throws Exception {
		File src = TestWorkspace.newDir();
		File classes = TestWorkspace.compile(
				TestWorkspace.write(src, "n/Counter.java", "package n;\npublic class Counter { int count; public void add() throws java.io.IOException, InterruptedException {}\n"
						+ "  public Counter() throws java.io.IOException, InterruptedException {} }\n"));
		File classFile = new File(classes, "n/Counter.class");
		DataManager workspace = TestWorkspace.open(TestWorkspace.newDir());

		Vector loaded = workspace.getImportManager().importJavaClassFile(classFile.getAbsolutePath());
		assertTrue(workspace.commitImport(loaded, classFile.getAbsolutePath(), TestWorkspace.quiet()));

		ClassInfo counter = workspace.lookupByName("n.Counter");
		assertEquals("count", names(counter.getFields()));
		assertEquals("add", names(counter.getMethods()));
		assertEquals(classFile.length(), counter.getFileSize());
		// the text the source view shows for it: a class header, each field once, throws lists separated
		StringWriter printed = new StringWriter();
		counter.printSource(new PrintWriter(printed));
		String text = printed.toString();
		assertTrue(text.contains("public class Counter"));
		assertEquals(text.indexOf("int count;"), text.lastIndexOf("int count;"));
		// The exact text the printer writes, spacing and order of the exceptions included.
		String throwsList = "throws java.lang.InterruptedException  , java.io.IOException ";
		// Three pieces from split mean the list appears twice: once for add and once for the
		// constructor.
		assertEquals(3, text.split(throwsList).length);
		assertTrue(counter.getConstructors()[0].toString().contains(throwsList));
		// A .java path is not a class file, so this import returns null.
		assertNull(workspace.getImportManager().importJavaClassFile(new File(src, "n/Counter.java").getAbsolutePath()));
	}

	@Test
	public void jarImportShowsItsTopLevelTypesWithTheirNestedOnes() throws Exception {
		File src = TestWorkspace.newDir();
		File classes = TestWorkspace.compile(
				TestWorkspace.write(src, "q/Base.java", "package q;\npublic class Base { public int size; }\n"),
				TestWorkspace.write(src, "q/Item.java", "package q;\npublic class Item extends Base { public void put(String s) {} public static class Part {} }\n"),
				TestWorkspace.write(src, "q/Sink.java", "package q;\npublic interface Sink { void drain(); }\n"),
				TestWorkspace.write(src, "q/Part.java", "package q;\npublic class Part {}\n"));
		// Five entries go into the jar, and "q/Item$Part.class" is the nested class.
		File jar = TestWorkspace.jar(classes, "q/Item.class", "q/Item$Part.class", "q/Base.class", "q/Sink.class", "q/Part.class");
		DataManager workspace = TestWorkspace.open(TestWorkspace.newDir());

		Vector loaded = workspace.getImportManager().importArchive(jar.getAbsolutePath());
		// 4 is the five entries less the nested Item$Part, which the archive scan leaves out.
		assertEquals(4, loaded.size());
		assertTrue(workspace.commitImport(loaded, jar.getAbsolutePath(), TestWorkspace.quiet()));

		Vector classNames = workspace.getAllClassNames();
		assertTrue(classNames.contains("q.Item") && classNames.contains("q.Base"));
		// the nested Item.Part comes with Item and leaves the top-level Part its own place
		assertNull(workspace.lookupByName("q.Part").getOuterName());
		assertEquals("[q.Sink]", workspace.getAllInterfaceNames().toString());
		ClassInfo item = workspace.lookupByName("q.Item");
		ClassInfo part = item.getInnerClasses()[0];
		assertEquals("Item", part.getOuterName());
		assertEquals("q.Item$Part", part.getQualifiedName());
		assertEquals("put", item.getMethods()[0].getName());
		assertEquals(jar.getAbsolutePath(), workspace.getImportFileInfo().getArchives().elementAt(0));
		// A path that cannot be opened as an archive gives an empty list, not null.
		assertEquals(0, workspace.getImportManager().importArchive(src.getAbsolutePath() + "/q/Base.java").size());
	}

	@Test
	public void reImportAllReplaysEveryRecordedImportAfterRemoval() throws Exception {
		File src = TestWorkspace.newDir();
		File one = TestWorkspace.write(src, "r/One.java", "package r;\npublic class One {}\n");
		File lib = TestWorkspace.newDir();
		TestWorkspace.write(lib, "r/Two.java", "package r;\npublic class Two {}\n");
		File classes = TestWorkspace.compile(TestWorkspace.write(src, "t/Three.java", "package t;\npublic class Three {}\n"),
				TestWorkspace.write(src, "u/Four.java", "package u;\npublic class Four {}\n"));
		File jar = TestWorkspace.jar(classes, "u/Four.class");
		// Four now exists only in the jar, so the class directory import brings Three alone.
		new File(classes, "u/Four.class").delete();
		File classFile = new File(TestWorkspace.compile(TestWorkspace.write(src, "v/Five.java", "package v;\npublic class Five {}\n")), "v/Five.class");
		File dir = TestWorkspace.newDir();
		DataManager workspace = TestWorkspace.open(dir);
		ImportManager importer = workspace.getImportManager();
		CodeEmitter quiet = TestWorkspace.quiet();
		workspace.commitImport(importer.importJavaSourceFile(one), one.getPath(), quiet);
		workspace.commitImport(importer.importSourceDirectory(lib), lib.getPath(), quiet);
		workspace.commitImport(importer.importClassDirectory(classes.getPath()), classes.getPath(), quiet);
		workspace.commitImport(importer.importArchive(jar.getPath()), jar.getPath(), quiet);
		workspace.commitImport(importer.importJavaClassFile(classFile.getPath()), classFile.getPath(), quiet);
		// a library that does not link is skipped, in a directory and in the replay
		File libs = TestWorkspace.newDir();
		File bad = TestWorkspace.write(libs, "bad.dll", "not a library");
		File good = new File(libs, "good.dll");
		// A copy of a shared library from the running JDK, so this file can be loaded.
		java.nio.file.Files.copy(new File(System.getProperty("java.home"), "lib/libattach.so").toPath(), good.toPath());
		assertTrue(workspace.loadFile(libs, false, null));
		// Only good.dll is recorded, because bad.dll does not load.
		assertEquals("[" + good.getPath() + "]", workspace.getImportFileInfo().getDynamicLibraries().toString());
		// bad.dll is put into the record directly, so the replay has to pass over a library that
		// does not load.
		workspace.getImportFileInfo().addSystemLibrary(bad.getPath());

		assertTrue(workspace.removeAllData(null));
		assertFalse(workspace.hasPackages());
		// The stored class data is removed while the import record stays, as the next assertion
		// shows.
		assertFalse(new File(dir, "data/r").exists());
		assertTrue(workspace.getImportFileInfo().hasNames());

		assertTrue(workspace.reimportAll(quiet, null));
		// Five classes, one from each of the five recorded imports.
		assertEquals(5, workspace.getAllClassNames().size());
		for (String name : new String[] { "r.One", "r.Two", "t.Three", "u.Four", "v.Five" })
			assertNotNull(name, workspace.lookupByName(name));
		assertTrue(new File(dir, "data/t/c/Three").isFile());
	}

	@Test
	public void stringTableProgramWritesDictionariesAndCompressedCopies() throws Exception {
		File src = TestWorkspace.newDir();
		TestWorkspace.write(src, "d/Dict.java", "package d;\npublic class Dict { int words; void lookup(String word) {} }\n");
		File dir = TestWorkspace.newDir();
		DataManager workspace = TestWorkspace.open(dir);
		workspace.commitImport(workspace.getImportManager().importSourceDirectory(src), src.getPath(), TestWorkspace.quiet());
		File data = new File(dir, "data");
		// The program writes its dictionaries to the working directory. Deleting this one first
		// keeps a file left from an earlier run from passing the check.
		File dictionary = new File("notusedDictionary.dat");
		dictionary.delete();

		app.util.StringTable.main(new String[] { "create_table", data.getPath() });
		assertTrue(dictionary.length() > 0);
		assertTrue(new File("usedDictionary.dat").length() > 0);

		app.util.StringTable.main(new String[] { "use_table", data.getPath() });
		File stored = new File(data, "d/c/Dict");
		File compressed = new File(data, "d/c/Dict.st");
		assertTrue(compressed.length() > 0 && compressed.length() < stored.length());
		// the zlib header's FDICT bit: the copy was compressed with the dictionary
		assertTrue((java.nio.file.Files.readAllBytes(compressed.toPath())[1] & 0x20) != 0);
	}
}
