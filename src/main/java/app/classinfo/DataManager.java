/*
 * Stores and queries parsed class information, backed by a ClassRepository2 store and a set of
 * serialized side tables under baseDir. Parsed ClassInfo batches go through commitImport, which
 * groups them by package, registers them in the store, links inheritance and records their import
 * statements. It then writes each node to baseDir/data/<package>/<kind letter>/<simple name> and
 * flushes the side tables with saveAll. The side tables are fields shared by all methods: the get*
 * methods load them on first use and saveAll writes back the changed ones. The store is assigned
 * only by initDirectory or the low-memory branch of saveAll, so initDirectory must run before any
 * method that uses the store. reimportAll replays everything recorded in importFileInfo through
 * the same commit path.
 */
package app.classinfo;

import app.importer.ImportManager;
import app.importer.ScanListener;
import app.util.FileUtil;
import app.util.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Facade over a ClassRepository2 store plus several side files kept under baseDir. Each side file
 * is loaded lazily on first access and written back by saveAll only when its dirty or
 * modified flag is set.
 */
public class DataManager implements ClassRepository {

	/**
	 * Side-file names; each is joined to baseDir with File.separator before FileUtil reads or
	 * writes it as a serialized object.
	 */
	private static final String USER_PREFS_FILE = "userpref.dat";
	private static final String HTML_IMPORT_FILE = "htmlimportinfo.dat";
	private static final String IMPORT_FILE_INFO_FILE = "importfileinfo.dat";
	private static final String IMPORT_TABLE_FILE = "importtable.dat";
	private static final String IMPORT_NODE_FILE = "importnodeinfo.dat";
	private static final String STRING_TABLE_FILE = "stringtable.dat";
	private static final String DB_DUMP_FILE = "dbdump.wri";
	private static final String SEO_DB_FILE = "seodb.dat";

	/**
	 * Package key that groupByPackage assigns to nodes with no package name; saveNodeData then
	 * also uses it as a directory name under data.
	 */
	public static final String DEFAULT_PACKAGE = "default.package";

	private static final boolean LOG_ENABLED = false;
	private static final boolean DEBUG_ENABLED = false;

	/**
	 * Threshold in bytes for saveAll to drop and rebuild the store: 10 * 1024 = 10240 bytes
	 * of free heap.
	 */
	private static final int MIN_FREE_MEMORY = 10 * 1024;

	/**
	 * Root for the side files and the data directory; it starts as the working directory and
	 * initDirectory replaces it.
	 */
	private String baseDir;
	/**
	 * Null until initDirectory runs; most methods dereference it without a check.
	 */
	private ClassRepository2 store;
	/**
	 * Created in the constructor; saveAll and loadAll stop it, if it is running, before they use
	 * the store.
	 */
	private CleanupThread cleanupThread;
	private ViewSettings userPrefs;

	/**
	 * Null means not yet read, which saveAll treats as nothing to write; the same holds for the
	 * other lazily loaded tables.
	 */
	private DirtyStringList htmlImportInfo;

	/**
	 * Record of imported sources, directories, class directories, archives, class files and native
	 * libraries; reimportAll replays it, and getImportManager builds the ImportManager around this
	 * same instance.
	 */
	private NameCollector importFileInfo;

	/**
	 * Maps an import path to the Vector of package names committed from it, so a repeat import of
	 * a directory can delete those packages first.
	 */
	private VectorMap importNodeInfo;
	private ImportManager importer;
	/**
	 * Filled by recordImportStatements with each import statement and the qualified names of the
	 * classes that contain it.
	 */
	private ImporterIndex importTable;

	/**
	 * The store is not created here, so initDirectory must be called before using the store.
	 */
	public DataManager() {
		baseDir = System.getProperty("user.dir");
		cleanupThread = new CleanupThread();
	}

	/**
	 * Throws NullPointerException if initDirectory has not run yet, because store is still null.
	 */
	public boolean hasPackages() {
		return store.hasPackages();
	}

	/**
	 * Builds baseDir/fileName and returns whatever FileUtil reads from it, null included; the
	 * caller does the cast.
	 */
	private Object loadObject(String fileName) {
		String filePath = new StringBuffer().append(baseDir).append(
				File.separator).append(fileName).toString();
		return FileUtil.readObject(new File(filePath), true);
	}

	/**
	 * Lazy loader for the preferences file. If the read returns null, a fresh ViewSettings is
	 * created, and nothing is written until saveAll sees it modified.
	 */
	public ViewSettings getUserPrefs() {
		if (userPrefs == null) {
			String filePath = new StringBuffer().append(baseDir).append(
					File.separator).append(USER_PREFS_FILE).toString();
			userPrefs = (ViewSettings) FileUtil
					.readObject(new File(filePath), true);
			if (userPrefs == null) {
				userPrefs = new ViewSettings(baseDir);
			}
		}

		return userPrefs;
	}

	/**
	 * Loads importtable.dat on the first call, or starts an empty ImporterIndex when the read
	 * yields null; later calls return the cached instance.
	 */
	public ImporterIndex getImportTable() {
		if (importTable == null) {
			String filePath = new StringBuffer().append(baseDir).append(
					File.separator).append(IMPORT_TABLE_FILE).toString();
			importTable = (ImporterIndex) FileUtil.readObject(
					new File(filePath), true);
			if (importTable == null) {
				importTable = new ImporterIndex();
			}
		}
		return importTable;
	}

	public Enumeration enumerateEntries() {
		return store.getPackageKeys();
	}

	public String[] getPackageNames() {
		return store.getPackageNames();
	}

	/**
	 * Writes each loaded side table whose modified or dirty flag is set, and clears that flag only
	 * when FileUtil.writeObject reports success, so a failed write is tried again on the next
	 * call. Each table has its own try block, so an exception in one is printed and the rest are
	 * still saved. The method returns true whether or not any write succeeded.
	 */
	public boolean saveAll() {
		// The background loader reads through store, which the branch below may replace.
		if (cleanupThread.isAlive()) {
			cleanupThread.stop();
		}

		long freeMemory = Runtime.getRuntime().freeMemory();
		// For example, with 8000 bytes free, 8000 < 10240, so the old store is discarded, a
		// collection is requested and a new ClassRepository2 is built over baseDir/data.
		if (freeMemory < MIN_FREE_MEMORY) {
			store = null;
			System.gc();
			String dataDirPath = new StringBuffer().append(baseDir).append(
					File.separator).append("data").toString();
			store = new ClassRepository2(new File(dataDirPath));
		}

		if (userPrefs != null && userPrefs.isModified()) {
			try {
				String prefsPath = new StringBuffer().append(baseDir).append(
						File.separator).append(USER_PREFS_FILE).toString();
				if (FileUtil.writeObject(userPrefs, new File(prefsPath), true)) {
					userPrefs.clearModified();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Failed to save user preferences.");
			}
		}

		if (htmlImportInfo != null && htmlImportInfo.isDirty()) {
			try {
				String htmlInfoPath = new StringBuffer().append(baseDir)
						.append(File.separator).append(HTML_IMPORT_FILE)
						.toString();
				if (FileUtil.writeObject(htmlImportInfo, new File(htmlInfoPath),
						true)) {
					htmlImportInfo.clearDirty();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Failed to save HTML import data.");
			}
		}

		if (importNodeInfo != null && importNodeInfo.isModified()) {
			try {
				String nodeInfoPath = new StringBuffer().append(baseDir)
						.append(File.separator).append(IMPORT_NODE_FILE)
						.toString();
				if (FileUtil.writeObject(importNodeInfo, new File(nodeInfoPath),
						true)) {
					importNodeInfo.clearModified();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Failed to save imported nodes information.");
			}
		}

		if (importTable != null && importTable.isModified()) {
			try {
				String tablePath = new StringBuffer().append(baseDir).append(
						File.separator).append(IMPORT_TABLE_FILE).toString();
				if (FileUtil.writeObject(importTable, new File(tablePath), true)) {
					importTable.clearModified();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out
						.println("Failed to save import statements information.");
			}
		}

		if (importFileInfo != null && importFileInfo.isModified()) {
			try {
				String fileInfoPath = new StringBuffer().append(baseDir)
						.append(File.separator).append(IMPORT_FILE_INFO_FILE)
						.toString();
				if (FileUtil.writeObject(importFileInfo, new File(fileInfoPath),
						true)) {
					importFileInfo.clearModified();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Failed to save imported file information.");
			}
		}
		return true;
	}

	/**
	 * Same lazy load-or-create pattern as getUserPrefs, for the HTML import list.
	 */
	public DirtyStringList getHtmlImportInfo() {
		if (htmlImportInfo == null) {
			String htmlInfoPath = new StringBuffer().append(baseDir).append(
					File.separator).append(HTML_IMPORT_FILE).toString();
			htmlImportInfo = (DirtyStringList) FileUtil.readObject(new File(
					htmlInfoPath), true);
			if (htmlImportInfo == null) {
				htmlImportInfo = new DirtyStringList();
			}
		}
		return htmlImportInfo;
	}

	public NameCollector getImportFileInfo() {
		if (importFileInfo == null) {
			String fileInfoPath = new StringBuffer().append(baseDir).append(
					File.separator).append(IMPORT_FILE_INFO_FILE).toString();
			importFileInfo = (NameCollector) FileUtil.readObject(new File(
					fileInfoPath), true);
			if (importFileInfo == null) {
				importFileInfo = new NameCollector();
			}
		}
		return importFileInfo;
	}

	public VectorMap getImportNodeInfo() {
		if (importNodeInfo == null) {
			String nodeInfoPath = new StringBuffer().append(baseDir).append(
					File.separator).append(IMPORT_NODE_FILE).toString();
			importNodeInfo = (VectorMap) FileUtil.readObject(new File(
					nodeInfoPath), true);
			if (importNodeInfo == null) {
				importNodeInfo = new VectorMap();
			}
		}
		return importNodeInfo;
	}

	/**
	 * Ensures baseDir/data exists, creating only that last directory with mkdir, so a missing
	 * baseDir makes the call fail and return false. On success a new store replaces any previous
	 * one. Side tables already loaded keep the contents read from the earlier baseDir.
	 */
	public boolean initDirectory(String baseDirectory) {
		baseDir = baseDirectory;
		File dataDir = new File(new StringBuffer().append(baseDir).append(
				File.separator).append("data").toString());

		if (!dataDir.exists()) {
			try {
				if (!dataDir.mkdir()) {
					System.err.println(new StringBuffer().append(
							"Failed to create ").append(
							dataDir.getAbsolutePath()).toString());
					return false;
				}
			} catch (Exception e) {
				System.err.println(new StringBuffer().append(
						"Caught an exception while creating ").append(
						dataDir.getAbsolutePath()).toString());
				e.printStackTrace();
				return false;
			}
		}
		store = new ClassRepository2(dataDir);

		return true;
	}

	/**
	 * Loads importFileInfo first if needed, so the manager holds the same instance that saveAll
	 * writes and reimportAll reads.
	 */
	public ImportManager getImportManager() {
		if (importer == null) {
			if (importFileInfo == null) {
				getImportFileInfo();
			}
			importer = new ImportManager(importFileInfo);
		}
		return importer;
	}

	/**
	 * Walks all from last to first and appends nodes with a superclass name or interface names to
	 * linked and the rest to plain, so both outputs get elements in reverse order and are not
	 * cleared first. Example: [A (no super), B (extends A)] yields linked=[B], plain=[A]. An empty
	 * input returns false and leaves both outputs untouched.
	 */
	public boolean partitionNodes(Vector all, Vector plain, Vector linked) {
		int i = all.size();
		if (i < 1) {
			return false;
		}

		// The post-decrement inside elementAt moves the loop, since the for header has no update
		// clause.
		for (--i; i >= 0;) {
			ClassInfo node = (ClassInfo) all.elementAt(i--);

			if (node.getSuperName() != null) {
				linked.addElement(node);
			} else if (node.getInterfaceNames() != null) {
				linked.addElement(node);
			} else {
				plain.addElement(node);
			}
		}
		return true;
	}

	/**
	 * Returns null instead of throwing when no store exists yet or packageName is null.
	 */
	public ResourceCache getPackageCache(String packageName) {
		if (packageName == null || store == null) {
			return null;
		}
		return store.getCache(packageName);
	}

	/**
	 * For each node with a header, passes every import statement and every extra import to
	 * importTable.addImporter together with the node's qualified name. Nodes without a header add
	 * nothing. Returns false only for a null Vector.
	 */
	private boolean recordImportStatements(Vector nodes) {
		if (nodes == null) {
			return false;
		}

		// Loads the persisted table first, so the new entries add to it rather than to an empty
		// one.
		if (importTable == null) {
			getImportTable();
		}

		int nodeCount = nodes.size();
		String importToken = null;
		String qualifiedName = null;
		ClassInfo node = null;
		CompilationUnit header = null;
		Vector importList = null;
		Vector additionalImports = null;

		for (int i = 0; i < nodeCount; i++) {
			node = (ClassInfo) nodes.elementAt(i);
			qualifiedName = node.getQualifiedName();
			header = node.getHeader();

			if (header != null) {
				importList = header.getImports();
				additionalImports = header.getExtraImports();

				if (importList != null) {
					int importCount = importList.size();
					for (int j = 0; j < importCount; j++) {
						String importStatement = (String) importList
								.elementAt(j);
						importTable.addImporter(importStatement, qualifiedName);
					}
				}

				if (additionalImports != null) {
					int additionalCount = additionalImports.size();
					for (int j = 0; j < additionalCount; j++) {
						String additionalStatement = (String) additionalImports
								.elementAt(j);
						importTable.addImporter(additionalStatement,
								qualifiedName);
					}
				}
			}
		}

		return true;
	}

	public ClassInfo findObject(String name, String description, int flags) {
		return store.findInPackage(name, description, flags);
	}

	/**
	 * Commits a batch of parsed nodes. The steps are: group by package, optionally replace data
	 * recorded under importPath, register packages, update entries, record imports, save each node
	 * and any pending nodes, refresh the runtime, then flush the side files. It returns false for
	 * a null or empty batch.
	 */
	public boolean commitImport(Vector targets, String importPath,
			CodeEmitter emitter) {
		if (targets == null || targets.size() < 1) {
			return false;
		}

		// groupByPackage also sets DEFAULT_PACKAGE on nodes that lack a package, so later steps
		// see a package name on every node.
		emitter.reportPackageTableStart();
		Hashtable packageGroups = groupByPackage(targets);
		emitter.reportPackageTableDone();

		if (packageGroups == null) {
			return false;
		}

		Enumeration packageEnum = packageGroups.keys();
		if (packageEnum == null) {
			return false;
		}

		// Loaded before the lookup below, so an earlier import of the same path is found.
		if (importNodeInfo == null) {
			getImportNodeInfo();
		}

		// deleteDataFiles, removePackages and the importNodeInfo entry all take this list of
		// names.
		Vector packageNames = FileUtil.toVector(packageEnum);
		// An importPath already present in importNodeInfo means the same source was imported before.
		// If it names an existing directory, the old data files for these packages are deleted
		// first. The entry is then overwritten with the new package list.
		if (importPath != null) {
			if (importNodeInfo.get(importPath) != null) {
				File importFile = new File(importPath);
				if (importFile.exists()) {
					if (importFile.isDirectory()) {
						emitter.reportDeleteStart();
						FileUtil.deleteDataFiles(baseDir, packageNames,
								emitter);
						store.removePackages(packageNames);
						emitter.reportDeleteDone();
					}
				}
			}
			importNodeInfo.put(importPath, packageNames);
		}

		// The first Enumeration was handed to toVector and an Enumeration cannot be rewound, so a
		// new one is taken.
		packageEnum = packageGroups.keys();
		if (packageEnum == null) {
			return false;
		}

		while (packageEnum.hasMoreElements()) {
			String packageName = (String) packageEnum.nextElement();
			Vector packageNodes = (Vector) packageGroups.get(packageName);
			store.addPackage(packageName, packageNodes);
		}

		// Runs only after every package of the batch has been added to the store.
		store.linkInheritance(targets, emitter);

		recordImportStatements(targets);

		// saveNodeData already clears the flag on success; the extra setModified(false) also
		// clears it when the write fails.
		int nodeCount = targets.size();
		emitter.reportSaveCount(nodeCount);

		long startTime = System.currentTimeMillis();
		for (int i = 0; i < nodeCount; i++) {
			ClassInfo node = (ClassInfo) targets.elementAt(i);
			emitter.reportSaving(node.getQualifiedName());
			saveNodeData(node);
			node.setModified(false);
		}

		// Nodes returned by collectFlagged are written in a second pass, with their own count
		// reported to the emitter.
		Vector pendingNodes = store.collectFlagged();
		if (pendingNodes != null) {
			int pendingCount = pendingNodes.size();
			emitter.reportSaveCount(pendingCount);
			for (int i = 0; i < pendingCount; i++) {
				ClassInfo pendingNode = (ClassInfo) pendingNodes.elementAt(i);
				emitter.reportSaving(pendingNode.getQualifiedName());
				saveNodeData(pendingNode);
			}
		}

		emitter.reportSaveDone();
		// saveTime marks only the end of node writing, so the runtime update and saveAll fall
		// outside the reported time; for example, start 1000 and saveTime 3500 give "Took 2500
		// ms.".
		long saveTime = System.currentTimeMillis();

		emitter.reportStatus("Updating runtime...");
		store.listAllDirectories(emitter);
		emitter.reportStatus("Saving runtime to disk...");
		// Flushes the side tables, including importNodeInfo and importTable as updated above.
		saveAll();

		emitter.reportSaveDone();
		emitter.reportImportDone();

		emitter.reportWarning(new StringBuffer().append("Took ").append(
				saveTime - startTime).append(" ms. to save all objects.")
				.toString());
		return true;
	}

	/**
	 * Scans items from last to first, so each package's Vector holds its items in reverse input
	 * order, and skips null elements. Items with no package name are renamed to DEFAULT_PACKAGE in
	 * place and collected separately; that key is stored only if at least one such item exists.
	 * Example: [a(p), b(none), c(p)] gives {p=[c, a], default.package=[b]}.
	 */
	public static Hashtable groupByPackage(Vector items) {
		Hashtable result = new Hashtable();
		int count = items.size();
		Vector defaultPackage = new Vector();
		String packageName = null;
		ClassInfo item = null;

		for (--count; count >= 0;) {
			item = (ClassInfo) items.elementAt(count--);
			if (item != null) {
				packageName = item.getPackageName();
				if (packageName == null) {
					item.setPackageName(DEFAULT_PACKAGE);
					defaultPackage.addElement(item);
				} else {
					Vector packageList = (Vector) result.get(packageName);
					if (packageList == null) {
						packageList = new Vector();
						result.put(packageName, packageList);
					}
					packageList.addElement(item);
				}
			}
		}

		if (defaultPackage.size() > 0) {
			result.put(DEFAULT_PACKAGE, defaultPackage);
		}
		return result;
	}

	/**
	 * Serializes item to baseDir/data/<package>/<kind letter>/<simple name>, creating missing
	 * directories with mkdirs. For example, package p, kind letter C and class A go to data/p/C/A.
	 * Returns false when directory creation or the write fails, and clears the modified flag only
	 * on success.
	 */
	public boolean saveNodeData(ClassInfo item) {
		String packageName = item.getPackageName();
		String className = item.getSimpleName();
		String kindLetter = item.getKindLetter();
		String dataDirPath = new StringBuffer().append(baseDir).append(
				File.separator).append("data").append(File.separator).append(
				packageName).append(File.separator).append(kindLetter)
				.toString();
		File dataDir = new File(dataDirPath);
		if (!dataDir.exists()) {
			if (!dataDir.mkdirs()) {
				System.err.println(new StringBuffer().append(
						"Failed to create directory: ").append(dataDirPath)
						.toString());
				return false;
			}
		}

		if (FileUtil.writeObject(item,
				new File(dataDir.getAbsolutePath(), className), true)) {
			item.setModified(false);
			return true;
		}
		return false;
	}

	/**
	 * Writes each node's printSource output to filePath in list order, replacing any existing
	 * content. A null list, or an existing file that cannot be written, returns false before
	 * opening. Any exception while writing is printed and gives false.
	 */
	public boolean writeNodeList(String filePath, Vector nodes) {
		if (nodes == null) {
			return false;
		}

		File file = new File(filePath);
		if (file.exists() && file.canWrite() == false) {
			return false;
		}

		try {
			PrintWriter writer = new PrintWriter(new FileOutputStream(file));
			int nodeCount = nodes.size();
			for (int i = 0; i < nodeCount; i++) {
				ClassInfo node = (ClassInfo) nodes.elementAt(i);
				node.printSource(writer);
			}
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Stops the background loader if it is running, then delegates to the store with the caller's
	 * listener.
	 */
	public boolean loadAll(ProgressListener listener) {
		if (cleanupThread.isAlive()) {
			cleanupThread.stop();
		}
		return store.loadAll(listener);
	}

	/**
	 * Replays everything recorded in importFileInfo. Native libraries are loaded first, then every
	 * recorded source, directory, class directory, path and class file is re-imported, and the
	 * combined result is committed as one batch with no import path. Load failures are reported and skipped.
	 */
	public boolean reimportAll(CodeEmitter emitter, ScanListener scanListener) {
		if (importFileInfo == null) {
			getImportFileInfo();
		}

		Vector sourceFiles = importFileInfo.getSourceFiles();
		Vector sourceDirectories = importFileInfo.getSourceDirectories();
		Vector classDirectories = importFileInfo.getClassDirectories();
		Vector archives = importFileInfo.getArchives();
		Vector classFiles = importFileInfo.getClassFiles();
		Vector dynamicLibraries = importFileInfo.getDynamicLibraries();
		Vector systemLibraries = importFileInfo.getSystemLibraries();
		Vector accumulated = new Vector();

		int i;
		String name;
		File file;

		// Native libraries are loaded first; dynamic ones pass false and system ones pass true,
		// which chooses the list loadFile records them in.
		if (dynamicLibraries != null) {
			i = dynamicLibraries.size();
			for (int j = 0; j < i; j++) {
				name = (String) dynamicLibraries.elementAt(j);
				file = new File(name);
				if (!loadFile(file, false, emitter)) {
					System.out.println(new StringBuffer().append("Failed to load ")
							.append(name).toString());
					emitter.reportWarning(new StringBuffer()
							.append("Failed to load ").append(name).toString());
				}
			}
		}

		if (systemLibraries != null) {
			i = systemLibraries.size();
			for (int j = 0; j < i; j++) {
				name = (String) systemLibraries.elementAt(j);
				file = new File(name);
				if (!loadFile(file, true, emitter)) {
					System.out.println(new StringBuffer().append("Failed to load ")
							.append(name).toString());
					emitter.reportWarning(new StringBuffer()
							.append("Failed to load ").append(name).toString());
				}
			}
		}

		// The listener is set on the shared manager before scanning, and it stays set after this
		// method returns.
		ImportManager manager = getImportManager();
		manager.setListener(scanListener);

		if (sourceFiles != null) {
			i = sourceFiles.size();
			for (int j = 0; j < i; j++) {
				name = (String) sourceFiles.elementAt(j);
				file = new File(name);
				FileUtil.appendAll(accumulated, manager
						.importJavaSourceFile(file));
			}
		}

		if (sourceDirectories != null) {
			i = sourceDirectories.size();
			for (int j = 0; j < i; j++) {
				name = (String) sourceDirectories.elementAt(j);
				file = new File(name);
				FileUtil.appendAll(accumulated, manager
						.importSourceDirectory(file));
			}
		}

		if (classDirectories != null) {
			i = classDirectories.size();
			for (int j = 0; j < i; j++) {
				name = (String) classDirectories.elementAt(j);
				FileUtil.appendAll(accumulated, manager
						.importClassDirectory(name));
			}
		}

		if (archives != null) {
			i = archives.size();
			for (int j = 0; j < i; j++) {
				name = (String) archives.elementAt(j);
				FileUtil.appendAll(accumulated, manager.importArchive(name));
			}
		}

		if (classFiles != null) {
			i = classFiles.size();
			for (int j = 0; j < i; j++) {
				name = (String) classFiles.elementAt(j);
				FileUtil.appendAll(accumulated, manager.importJavaClassFile(name));
			}
		}

		// An empty result counts as success and skips commitImport, which returns false for an
		// empty batch.
		if (accumulated.size() < 1) {
			return true;
		}

		// A null importPath skips the step in commitImport that deletes and records data under
		// importNodeInfo.
		if (!commitImport(accumulated, null, emitter)) {
			System.out.println("Failed during update...");
			emitter.reportWarning("Failed during update...");
			return false;
		}
		return true;
	}

	/**
	 * Resets stored data: in-memory tables and the store are cleared, then baseDir/data and the
	 * side files are deleted. importFileInfo and its file are left untouched. The final
	 * saveAll call rewrites only objects still flagged as modified. It always returns true.
	 */
	public boolean removeAllData(ProgressListener progressListener) {
		// Fresh empty tables replace the loaded ones, so data added later starts from nothing
		// rather than from the deleted files.
		importTable = new ImporterIndex();
		importNodeInfo = new VectorMap();
		store.clear();

		if (progressListener != null) {
			progressListener.reportStatus("Removing all data files...");
		}

		String dataDirPath = new StringBuffer().append(baseDir).append(
				File.separator).append("data").toString();
		FileUtil.deleteRecursive(new File(dataDirPath), progressListener);
		// File.delete reports failure by returning false, and that result is ignored, so a file
		// that cannot be deleted is skipped without notice.
		File file = null;

		file = new File(new StringBuffer().append(baseDir).append(
				File.separator).append(USER_PREFS_FILE).toString());
		try {
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		file = new File(new StringBuffer().append(baseDir).append(
				File.separator).append(HTML_IMPORT_FILE).toString());
		try {
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		file = new File(new StringBuffer().append(baseDir).append(
				File.separator).append(IMPORT_NODE_FILE).toString());
		try {
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		file = new File(new StringBuffer().append(baseDir).append(
				File.separator).append(IMPORT_TABLE_FILE).toString());
		try {
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		file = new File(new StringBuffer().append(baseDir).append(
				File.separator).append(USER_PREFS_FILE).toString());
		try {
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// userPrefs and htmlImportInfo stay in memory, so if either is still modified, it is
		// written back after its file was deleted.
		saveAll();
		return true;
	}

	/**
	 * Runs the store's loadAll with no listener at minimum priority. Callers that need the
	 * store stop it first.
	 */
	class CleanupThread extends Thread {

		/**
		 * Holds the outer instance; run reads owner.store only when it executes, so it uses
		 * whichever store is current at that moment.
		 */
		private final DataManager owner;

		public CleanupThread() {
			owner = DataManager.this;
			setPriority(Thread.MIN_PRIORITY);
		}

		public void run() {
			owner.store.loadAll(null);
		}
	}

	/**
	 * Loads a native library file, or every .dll/.DLL file found under a directory, and records
	 * each path in importFileInfo under the kind chosen by the flag. It returns false only for a
	 * null or missing file, or a single file that fails to link. An empty directory returns true
	 * without calling reportCommandComplete().
	 */
	public boolean loadFile(File file, boolean systemLibrary,
			ProgressListener progressListener) {

		if (file == null) {
			return false;
		}

		// Loads the table first, so the paths recorded below are added to the persisted record.
		if (importFileInfo == null) {
			getImportFileInfo();
		}

		if (!file.exists()) {
			return false;
		}

		String filePath;

		if (file.isDirectory()) {
			Vector files = new Vector();
			// The progress maximum counts every collected file, but only regular files ending in
			// .dll or .DLL advance the progress and get loaded.
			FileUtil.collectFiles(file, files);
			int count = files.size();
			if (count < 1) {
				return true;
			}

			if (progressListener != null) {
				progressListener.setProgressMax(count);
			}

			for (int i = 0; i < count; i++) {
				File currentFile = (File) files.elementAt(i);
				// Per-file failures in a directory are printed and skipped so the remaining
				// libraries still load. The single-file branch below returns false instead.
				if (currentFile != null && currentFile.exists()
						&& currentFile.isFile()) {
					filePath = currentFile.getAbsolutePath();
					if (filePath != null
							&& (filePath.endsWith(".dll") || filePath
									.endsWith(".DLL"))) {
						try {
							if (progressListener != null) {
								progressListener.advanceProgress(filePath);
							}

							// Both branches call System.load; the flag only chooses which
							// importFileInfo list records the path.
							if (systemLibrary) {
								System.load(filePath);
								importFileInfo.addSystemLibrary(filePath);
							} else {
								System.load(filePath);
								importFileInfo.addDynamicLibrary(filePath);
							}
						} catch (Exception | UnsatisfiedLinkError e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (file.isFile()) {
			if (progressListener != null) {
				progressListener.setProgressMax(1);
			}

			filePath = file.getAbsolutePath();
			if (progressListener != null) {
				progressListener.advanceProgress(filePath);
			}

			try {
				if (systemLibrary) {
					System.load(filePath);
					importFileInfo.addSystemLibrary(filePath);
				} else {
					System.load(filePath);
					importFileInfo.addDynamicLibrary(filePath);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				return false;
			}
		}

		if (progressListener != null) {
			progressListener.reportCommandComplete();
		}
		return true;
	}

	/**
	 * This method and the query methods below pass their arguments unchanged to the store and
	 * return its result; unlike getPackageCache, none of them checks for a null store.
	 */
	public int countFiles(String packageName) {
		return store.countFiles(packageName);
	}

	public Object getColumnValue(String packageName,
			int row, int column) {
		return store.getAttribute(packageName, row, column);
	}

	public ClassInfo lookupByIndex(String packageName, int index) {
		return store.getInfoAt(packageName, index);
	}

	public String[] getTypeNames(String packageName, int kind) {
		return store.getNamesOf(packageName, kind);
	}

	public ClassInfo lookupByNameAndKind(String packageName,
			String typeName, int kind) {
		return store.findFrom(packageName, typeName,
				kind);
	}

	public Vector getHierarchy(ClassInfo item) {
		return store.getHierarchy(item);
	}

	public ClassInfo findBaseInterface(ClassInfo targetClass, String interfaceName) {
		return store.resolveInterface(targetClass, interfaceName);
	}

	public ClassInfo findImplementor(ClassInfo item, String implementorName) {
		return store.resolveClassRef(item, implementorName);
	}

	public ClassInfo findExtender(ClassInfo targetClass,
			String extenderName) {
		return store.resolveExtender(targetClass, extenderName);
	}

	public Vector getAllClassNames() {
		return store.getAllClassNames();
	}

	public Vector getAllInterfaceNames() {
		return store.getAllInterfaceNames();
	}

	public Vector getAllExceptionNames() {
		return store.getAllExceptionNames();
	}

	public ClassInfo lookupByName(String className) {
		return store.findClassByName(className);
	}

	public Vector collectReferences(String packageName,
			ProgressListener progressListener) {
		return store.collectDependents(packageName, progressListener);
	}

	public Vector searchMethods(String packageName, boolean inInterfaces,
			boolean inClasses, boolean inExceptions,
			ProgressListener progressListener) {
		return store.searchMethods(packageName, inInterfaces, inClasses,
				inExceptions, progressListener);
	}

	public Vector searchFields(String packageName, boolean inInterfaces,
			boolean inClasses, boolean inExceptions,
			ProgressListener progressListener) {
		return store.searchFields(packageName, inInterfaces, inClasses,
				inExceptions, progressListener);
	}

	/**
	 * Static accessor that lets other classes in app.classinfo reach a manager's store.
	 */
	static ClassRepository2 getStore(DataManager manager) {
		return manager.store;
	}
}
