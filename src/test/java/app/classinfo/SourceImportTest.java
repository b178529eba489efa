package app.classinfo;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

public class SourceImportTest {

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

		Vector parsed = workspace.getConstantPool().importSourceDirectory(src);
		assertTrue(workspace.matchesSignature(parsed, src.getAbsolutePath(), TestWorkspace.quiet()));

		assertTrue(workspace.isResolved());
		assertEquals("p", workspace.getInterfaceNames()[0]);
		assertEquals("[p.Box]", workspace.getMethods().toString());
		assertEquals("[p.Shape]", workspace.getNestedClasses().toString());
		assertEquals("[p.BadBoxException]", workspace.getSuperclasses().toString());
		ClassInfo box = workspace.lookupByName("p.Box");
		assertEquals("Shape", box.getInterfaceNames()[0]);
		assertEquals(2, box.getMethods().length);
		assertEquals(2, box.getFields().length);
		assertEquals(1, box.getConstructors().length);
		assertTrue(new File(dir, "data/p/c/Box").isFile());

		DataManager again = TestWorkspace.open(dir);
		assertTrue(again.isAccessible(null));
		assertEquals("[p.Box]", again.getMethods().toString());
		assertEquals(2, again.lookupByName("p.Box").getMethods().length);
	}

	@Test
	public void jarImportShowsItsTypes() throws Exception {
		File src = TestWorkspace.newDir();
		File classes = TestWorkspace.compile(
				TestWorkspace.write(src, "q/Base.java", "package q;\npublic class Base { public int size; }\n"),
				TestWorkspace.write(src, "q/Item.java", "package q;\npublic class Item extends Base { public void put(String s) {} }\n"),
				TestWorkspace.write(src, "q/Sink.java", "package q;\npublic interface Sink { void drain(); }\n"));
		File jar = TestWorkspace.jar(classes, "q/Item.class", "q/Base.class", "q/Sink.class");
		DataManager workspace = TestWorkspace.open(TestWorkspace.newDir());

		Vector loaded = workspace.getConstantPool().importFileByPath(jar.getAbsolutePath());
		assertEquals(3, loaded.size());
		assertTrue(workspace.matchesSignature(loaded, jar.getAbsolutePath(), TestWorkspace.quiet()));

		Vector classNames = workspace.getMethods();
		assertTrue(classNames.contains("q.Item") && classNames.contains("q.Base"));
		assertEquals("[q.Sink]", workspace.getNestedClasses().toString());
		ClassInfo item = workspace.lookupByName("q.Item");
		assertEquals("put", item.getMethods()[0].getName());
		assertEquals(0, workspace.getConstantPool().importFileByPath(src.getAbsolutePath() + "/q/Base.java").size());
	}
}
