package com.veltera.gui.client.zk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.RichletConfig;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;

import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;

/**
 * The ZK web client served by Jetty (com.veltera.web.WebServer) on loopback: a compiled program
 * is started through the richlet and driven over HTTP the way the browser's ZK engine does it
 * (server-push polls, onChange and onClick requests to /zkau), then the client classes' own rules.
 */
public class ZKWebClientTest {

	private static final Pattern FONT_PROBE = Pattern.compile("getfontvalue\\([^)]*\\$e\\('([^']+)'\\)");

	private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	private String base;
	private String dtid;
	private Process server;
	private File log;
	private final StringBuilder page = new StringBuilder();

	private String get(String path) throws Exception {
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(path, 200, r.statusCode());
		return r.body();
	}

	/** One request of the browser's update engine; the answer is added to page. */
	private String au(String cmd, String uuid, String... data) throws Exception {
		StringBuilder sb = new StringBuilder("dtid=" + dtid + "&cmd.0=" + cmd + "&uuid.0=" + uuid);
		for (String d : data) {
			sb.append("&data.0=").append(URLEncoder.encode(d, StandardCharsets.UTF_8));
		}
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(base + "/zkau"))
				.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString(sb.toString())).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode());
		page.append(r.body());
		return r.body();
	}

	/**
	 * Polls as the server-push engine does until the page holds text; font measurements the
	 * client is asked for are answered as a browser would (10 digits 70 px wide, 16 high, 96 dpi).
	 */
	private void pollFor(String text) throws Exception {
		for (int i = 0; i < 200 && page.indexOf(text) < 0; i++) {
			String r = au("dummy", "");
			Matcher m = FONT_PROBE.matcher(r);
			while (m.find()) {
				au("onChange", m.group(1), "_ff:x;_fs:x;_fw:70;_fh:16;_s_X:96;_s_Y:96;");
			}
			Thread.sleep(50);
		}
		assertTrue("page shows " + text, page.indexOf(text) >= 0);
	}

	/** The first id the pattern finds in the page (its group 1). */
	private String find(String regex) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	/**
	 * Compiles src/test/resources/zk/PROG.cbl, starts the web server on it and opens the program's
	 * page; the server's stdout (the program's SYSOUT) is returned.
	 */
	private BufferedReader start(String prog) throws Exception {
		File out = Files.createTempDirectory("zkweb").toFile();
		OptionList ol = new OptionList(new String[0]);
		Pcc.run("src/test/resources/zk/" + prog + ".cbl", out.getPath() + File.separator, ol,
				PhasesFactory.create(ol), new Errors(), null, true);
		assertTrue(new File(out, prog + ".class").exists());

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + out.getPath(),
				"com.veltera.web.WebServer", "0", "001_com/src/main/webapp", "127.0.0.1");
		log = new File(out, "server.log");
		pb.redirectError(log);
		server = pb.start();
		BufferedReader stdout = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String url = stdout.readLine();
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		base = url.substring(0, url.indexOf("/zk/"));

		String html = get("/zk/veltera?PROGRAM=" + prog);
		assertTrue(html.contains("/resource/css/iscobolwd2.css"));
		get("/resource/css/iscobolwd2.css");
		Matcher m = Pattern.compile("z.dtid=\"([^\"]+)\"").matcher(html);
		assertTrue(m.find());
		dtid = m.group(1);
		return stdout;
	}

	/** The program's next SYSOUT line that starts with prefix. */
	private static String lineStarting(BufferedReader stdout, String prefix) throws Exception {
		String line = stdout.readLine();
		while (line != null && !line.startsWith(prefix)) {
			line = stdout.readLine();
		}
		return line;
	}

	@Test
	public void richletRunsACompiledProgramThatTakesTypedInputAndAClick() throws Exception {
		try {
			BufferedReader stdout = start("ZKWEB");
			pollFor("Name:");
			String field = find("<input id=\"([^\"]+)\" z.type=\"zul.vd.Txbox\" class=\"veltera_entryfield");
			String button = find("z.type=\"zul.btn.Button\" id=\"([^\"]+)\"");
			au("onChange", field, "World");
			page.setLength(0);
			au("onClick", button);
			pollFor("World");
			String line = lineStarting(stdout, "KEY=");
			// the button's exception value ended the accept, and the typed text reached NAME-V
			assertTrue(line, line.startsWith("KEY=") && line.contains("100 "));
			assertEquals("NAME=World               ", line.substring(line.indexOf("NAME=")));
		} finally {
			if (server != null) {
				server.destroy();
			}
		}
	}

	@Test
	public void stopRunRemovesTheProgramsWindowWithoutAnError() throws Exception {
		try {
			start("ZKEND");
			pollFor("Bye");
			String window = find("<div id=\"([^\"]+)\" z.type=\"zul.wnd2.Wnd2\"");
			String button = find("z.type=\"zul.btn.Button\" id=\"([^\"]+)\"");
			page.setLength(0);
			au("onClick", button);
			// the button ends the ACCEPT and the program's STOP RUN; a poll then takes the window off
			pollFor("<c>rm</c>\n<d>" + window + "</d>");
			String err = new String(Files.readAllBytes(log.toPath()));
			assertTrue(err, !err.contains("Exception") && !err.contains("stack"));
		} finally {
			if (server != null) {
				server.destroy();
			}
		}
	}

	@Test
	public void gridCellEventGoesBackWithOneBasedCellAndTheWindowTakesTheNextClick() throws Exception {
		try {
			BufferedReader stdout = start("ZKGRID");
			pollFor("Second");
			String cell = find("<input id=\"([^\"]+)\"[^>]*value=\"B2");
			String button = find("z.type=\"zul.btn.Button\" id=\"([^\"]+)\"");
			au("onFocus", cell);
			// MSG-GOTO-CELL-MOUSE: column 1, row 3 counting the heading row
			assertEquals("EVT=16396 COL=  1 ROW=  3", lineStarting(stdout, "EVT="));
			// the grid's answer is handled on the page, so the event thread lives on for the click
			au("onClick", button);
			pollFor("Done");
			assertTrue(lineStarting(stdout, "KEY=").contains("100"));
		} finally {
			if (server != null) {
				server.destroy();
			}
		}
	}

	@Test
	public void popupMenuShownByTheProgramOpensAndItsItemIdEndsTheAccept() throws Exception {
		try {
			BufferedReader stdout = start("ZKPOP");
			pollFor("PopTwo");
			au("onClick", find("(?s)<li id=\"([^\"]+)\" z.type=\"Menuit2\"(?:(?!<li ).)*? PopTwo</a>"));
			pollFor("Done");
			assertTrue(lineStarting(stdout, "KEY=").contains("202"));
		} finally {
			if (server != null) {
				server.destroy();
			}
		}
	}

	@Test
	public void closingThePageWhileAFontIsMeasuredEndsTheProgramsWait() throws Exception {
		try {
			start("ZKEND");
			// the browser is asked to measure a font, and its page is closed before it answers
			String r = "";
			for (int i = 0; i < 200 && !FONT_PROBE.matcher(r).find(); i++) {
				r = au("dummy", "");
				Thread.sleep(50);
			}
			assertTrue(r, FONT_PROBE.matcher(r).find());
			au("rmDesktop", "");
			String threads = threadDump();
			for (int i = 0; i < 100 && threads.contains("LocalFontCmp.init"); i++) {
				Thread.sleep(100);
				threads = threadDump();
			}
			assertTrue(threads, !threads.contains("LocalFontCmp.init"));
		} finally {
			if (server != null) {
				server.destroy();
			}
		}
	}

	/** The stacks of the web server's threads. */
	private String threadDump() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "jcmd", String.valueOf(server.pid()), "Thread.print").redirectErrorStream(true).start();
		String dump = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return dump;
	}

	/** A richlet whose instances only note the program they were given and their start. */
	private static class NotingRichlet extends IsMainRichlet {
		final List<String> programs = Collections.synchronizedList(new ArrayList<String>());
		final List<InstanceISZK> started = Collections.synchronizedList(new ArrayList<InstanceISZK>());

		protected InstanceISZK createInstanceISZK(Page p, String s, Vector pvect) {
			programs.add(s);
			return new InstanceISZK(p, s, pvect) {
				public void init() {
					started.add(this);
				}
			};
		}
	}

	/** Runs the richlet for one page request with these parameters, as ZK does on its own thread. */
	private static void serve(IsMainRichlet r, Map<String, String[]> params) {
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(Execution.class.getClassLoader(),
				new Class[] { Execution.class }, (o, m, a) -> m.getName().equals("getParameterMap") ? params
						: m.getName().equals("getParameterValues") ? params.get(a[0]) : null));
		try {
			r.service((Page) Proxy.newProxyInstance(Page.class.getClassLoader(), new Class[] { Page.class },
					(o, m, a) -> m.getName().equals("getId") ? "page" : null));
		} finally {
			ExecutionsCtrl.setCurrent(null);
		}
	}

	@Test
	public void aPageOpenedWithoutProgramStartsTheConfiguredOneAfterAnotherChoseItsOwn() {
		NotingRichlet r = new NotingRichlet();
		r.init((RichletConfig) Proxy.newProxyInstance(RichletConfig.class.getClassLoader(),
				new Class[] { RichletConfig.class }, (o, m, a) -> m.getName().equals("getInitParameterNames")
						? Arrays.asList("PROGRAM").iterator() : m.getName().equals("getInitParameter") ? "MENU" : null));
		serve(r, Collections.singletonMap("PROGRAM", new String[] { "ZKEND" }));
		serve(r, Collections.<String, String[]>emptyMap());
		assertEquals(Arrays.asList("ZKEND", "MENU"), r.programs);
	}

	@Test
	public void twoPagesOpenedAtOnceEachStartTheirOwnInstanceOnce() throws Exception {
		NotingRichlet r = new NotingRichlet();
		CountDownLatch firstHeld = new CountDownLatch(1);
		CountDownLatch secondDone = new CountDownLatch(1);
		// the first page's request waits where its instance is recorded until the second page's is through
		r.instancezk = new Vector() {
			public boolean add(Object o) {
				if (firstHeld.getCount() > 0) {
					firstHeld.countDown();
					try {
						secondDone.await();
					} catch (InterruptedException e) {
					}
				}
				return super.add(o);
			}
		};
		Thread first = new Thread(() -> serve(r, Collections.singletonMap("PROGRAM", new String[] { "ZKEND" })));
		first.start();
		firstHeld.await();
		serve(r, Collections.singletonMap("PROGRAM", new String[] { "ZKWEB" }));
		secondDone.countDown();
		first.join();
		assertEquals(2, r.started.size());
		assertTrue(r.started.get(0) != r.started.get(1));
		assertTrue(r.instancezk.containsAll(r.started));
	}

	@Test
	public void aVerticalLabelIsPackedAtTheTopOrBottomItAsksFor() {
		ZKLabel top = new ZKLabel();
		top.setTop(true);
		assertEquals("top", top.getPack());
		ZKLabel bottom = new ZKLabel();
		bottom.setBottom(true);
		assertEquals("bottom", bottom.getPack());
		// a centered vertical label stays centered when its border is set, as the remote label does
		ZKLabel centered = new ZKLabel();
		centered.setVertical(true);
		centered.setCentered(true);
		centered.setBorder(false);
		assertEquals("center", centered.getPack());
	}

	@Test
	public void stylesGivenToAShownLabelAddUp() {
		ZKLabel l = new ZKLabel();
		l.setBorder(true);
		l.setBackground(java.awt.Color.red);
		l.setForeground(java.awt.Color.blue);
		l.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		String box = l.getStyle();
		assertTrue(box, box.contains("position:absolute") && box.contains("border-style:solid") && box.contains("background:"));
		String label = ((org.zkoss.zul.Label) l.getFirstChild()).getStyle();
		assertTrue(label, label.contains("color:") && label.contains("font-"));
	}

	@Test
	public void aDisabledBitmapButtonWithoutADisabledImageKeepsItsImage() {
		ZKButton b = new ZKButton();
		b.setImage(new java.awt.image.BufferedImage(32, 16, java.awt.image.BufferedImage.TYPE_INT_RGB), 16, 16, false);
		b.setEnabled(false);
		assertTrue(b.getImageContent() != null);
	}

	@Test
	public void treeNodePathIsTheChildIndexesFromTheRoot() {
		TreeViewNode root = new TreeViewNode(0, "");
		TreeViewNode a = new TreeViewNode(1, "a");
		TreeViewNode b = new TreeViewNode(2, "b");
		TreeViewNode c = new TreeViewNode(3, "c");
		root.add(a);
		root.add(b);
		b.add(c);
		root.insert(new TreeViewNode(4, "first"), 0);
		assertArrayEquals(new int[] { 2, 0 }, c.getPath());
		assertEquals(b, a.getNextSibling());
		assertNull(b.getNextSibling());
		// a node with the has-children flag is a branch before its children are loaded
		a.setHasChildren(1);
		assertTrue(!a.isLeaf() && c.isLeaf());
		// moving a node takes it from its old parent
		a.add(c);
		assertEquals(0, b.getChildCount());
		assertArrayEquals(new int[] { 1, 0 }, c.getPath());
	}

	@Test
	public void dateEntryValueIsYYYYMMDDAndAnInvalidDateClearsIt() throws Exception {
		RemoteDateEntry de = new RemoteDateEntry(new GuiFactoryImpl());
		de.setValue("20240229");
		assertEquals("20240229", de.getValue());
		de.setValue("20230229");
		assertEquals("00000000", de.getValue());
		de.setValue("   ");
		assertEquals("00000000", de.getValue());
	}

	@Test
	public void removeAllTabsEmptiesATabControlOfSeveralTabs() {
		ZKTab tab = new ZKTab(false);
		tab.addTab("One", -1);
		tab.addTab("Two", -1);
		tab.removeAllTabs();
		assertEquals(0, tab.getTabCount());
	}

	@Test
	public void aGridCellWithoutTextSortsBeforeOneWithText() {
		GridCell empty = new GridCell(null, 0, 0);
		GridCell text = new GridCell(null, 1, 0);
		text.setText("B");
		assertTrue(empty.compare(text) < 0);
	}

	@Test
	public void menuItemsAreAddedReplacedAndDeletedById() throws Exception {
		GuiFactoryImpl gf = new GuiFactoryImpl();
		RemoteMenu bar = new RemoteMenu(gf, 0);
		RemoteMenu file = new RemoteMenu(gf, 0);
		int fileId = gf.getClient().setId(file);
		bar.addMenu(0, 0, "&File", 10, fileId, false);
		file.addMenu(0, 0, "Open", 11, -1, false);
		file.addMenu(0, 256, "", 12, -1, false);
		file.addMenu(0, 1, "Exit", 13, -1, false);
		// change mode: the item with id 11 is replaced in place
		bar.addMenu(11, 0, "Open...", 14, -1, true);
		assertEquals(3, file.children.size());
		assertEquals(14, ((RemoteMenu) file.children.elementAt(0)).menuId);
		assertEquals(1, ((RemoteMenu) file.children.elementAt(1)).type);
		assertTrue(((RemoteMenu) file.children.elementAt(2)).checkedMenu);
		bar.check(13, false);
		assertTrue(!((RemoteMenu) file.children.elementAt(2)).checkedMenu);
		// position 13 inserts before the item with that id
		file.addMenu(13, 0, "Save", 15, -1, false);
		assertEquals(15, ((RemoteMenu) file.children.elementAt(2)).menuId);
		bar.delete(14);
		assertEquals(3, file.children.size());
		assertEquals(1, ((RemoteMenu) file.children.elementAt(0)).type);
	}
}
