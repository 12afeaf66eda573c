// Build step run by Maven through the JDK's single-file launcher (java tools/AndroidBuild.java MODE key=value...).
// It does what the Android Gradle plugin would do for this project:
//   unpack    - the AARs' classes (classes.jar, libs/*.jar) into one class folder, their res/, R.txt and manifest aside;
//   resources - links src/main/res (with the AARs' res as overlays) with Debian's aapt2 into the resource apk that
//               Robolectric loads, writes the R classes of the app and of each AAR package, test_config.properties,
//               and the compile set: src/main/java less the files that compile-excludes.txt lists.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
    static Map<String, String> opt = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Arguments after the mode are split at the first '=', so a value may itself contain '='
        // ("out=a=b" gives key "out" and value "a=b"). An argument with no '=' makes the substring
        // call throw.
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            opt.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        // The resources mode also rebuilds the compile set, so one run refreshes both the copied
        // sources and the generated R classes.
        if (args[0].equals("unpack")) unpack();
        else if (args[0].equals("resources")) { sources(); resources(); }
        else throw new IllegalArgumentException(args[0]);
    }

    /**
     * Every option goes through this lookup, so a key missing from the command line fails here
     * instead of yielding a path.
     */
    static Path path(String key) { return Paths.get(opt.get(key)); }

    // ---- unpack -------------------------------------------------------------------------------------------
    static void unpack() throws IOException {
        // All AARs unpack into the one classes folder with REPLACE_EXISTING, so a class present in
        // two AARs ends up as the copy from whichever AAR is listed later.
        Path classes = path("classesDir"), out = path("out");
        // The list file holds AAR paths joined by the platform path separator. An empty file means
        // no AARs and no work.
        String list = Files.readString(path("aarList")).trim();
        for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
            // The per-AAR folder is named after the file without its extension: "foo.aar" unpacks
            // its res, R.txt and manifest under out/foo.
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = out.resolve(name), stamp = dir.resolve(".unpacked");
            // An AAR is skipped only when its stamp and the shared classes folder both exist.
            // Deleting the classes folder therefore re-unpacks every AAR.
            if (Files.exists(stamp) && Files.exists(classes)) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                                String cn = c.getName();
                                // Each jar's MANIFEST.MF and module-info.class are left out of the
                                // shared folder, so these per-jar files are not copied into it.
                                if (c.isDirectory() || cn.equals("META-INF/MANIFEST.MF") || cn.endsWith("module-info.class")) continue;
                                copy(in, classes.resolve(cn));
                            }
                        }
                    } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        try (InputStream in = zip.getInputStream(e)) { copy(in, dir.resolve(n)); }
                    }
                }
            }
            // The folder is created even for an AAR with no res, R.txt or manifest, so that the
            // stamp can always be written.
            Files.createDirectories(dir);
            // The stamp is written only after the whole AAR was extracted. A failure partway
            // leaves no stamp, and the next run unpacks that AAR again.
            Files.writeString(stamp, aar);
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }

    // ---- compile set ----------------------------------------------------------------------------------------
    static void sources() throws IOException {
        // Mirrors javaSrc into sourceCopy, leaving out the excluded files, so the compiler sees
        // only the wanted sources.
        Path src = path("javaSrc"), to = path("sourceCopy");
        Set<String> excluded = new HashSet<>();
        // Blank lines and lines starting with '#' are ignored. Entries are '/'-separated paths
        // relative to javaSrc.
        for (String l : Files.readAllLines(path("excludes"))) {
            l = l.trim();
            if (!l.isEmpty() && !l.startsWith("#")) excluded.add(l);
        }
        Set<Path> wanted = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(p).toString().replace(File.separatorChar, '/');
                // Removing each matched entry from the set leaves behind only the names that
                // matched no file, which the check after the walk reports.
                if (excluded.remove(rel)) continue;
                Path t = to.resolve(rel);
                wanted.add(t);
                byte[] data = Files.readAllBytes(p);
                // A file is rewritten only when its bytes differ, so unchanged copies keep their
                // modification time.
                if (!Files.exists(t) || !Arrays.equals(data, Files.readAllBytes(t))) {
                    Files.createDirectories(t.getParent());
                    Files.write(t, data);
                }
            }
        }
        if (!excluded.isEmpty()) throw new IllegalStateException("compile-excludes.txt names files that don't exist: " + excluded);
        // Any file in the copy not produced by this walk is deleted: newly excluded or removed
        // sources. Empty directories stay.
        if (Files.exists(to)) try (Stream<Path> s = Files.walk(to)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!wanted.contains(p)) Files.delete(p);
        }
    }

    // ---- resources --------------------------------------------------------------------------------------------
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    /**
     * Matches folder names ending in -v30 through -v99: "values-v31" matches, while "values-v29"
     * and "values-v100" do not.
     */
    static final Pattern NEW_QUALIFIER = Pattern.compile(".*-v(3\\d|[4-9]\\d)$");

    static void resources() throws Exception {
        Path out = path("out"), flat = out.resolve("flat");
        Files.createDirectories(flat);
        Path extra = frameworkExtra(out);
        List<Path> libs = new ArrayList<>();
        Map<Path, String> libPackage = new LinkedHashMap<>();
        List<Path> aarDirs;
        // Sorting by name gives a fixed overlay order from run to run.
        try (Stream<Path> s = Files.list(path("aarDir"))) { aarDirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        for (Path aar : aarDirs) {
            Path manifest = aar.resolve("AndroidManifest.xml");
            if (!Files.exists(manifest)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            // An AAR whose manifest has no package attribute gets no R class of its own, but its
            // resources are still compiled and linked.
            if (m.find()) libPackage.put(aar, m.group(1));
            if (!Files.isDirectory(aar.resolve("res"))) continue;
            Path zip = flat.resolve(aar.getFileName() + ".zip");
            // A compiled library zip is reused whenever it exists. A changed AAR is only
            // recompiled once its zip under flat is deleted.
            if (!Files.exists(zip)) aapt2("compile", "--dir", prepare(aar, out.resolve("res").resolve(aar.getFileName())).toString(), "-o", zip.toString());
            libs.add(zip);
        }
        List<String> link = new ArrayList<>(List.of("link", "-o", out.resolve("resources.ap_").toString(),
                "-I", opt.get("framework"), "-I", extra.toString(), "--manifest", opt.get("manifest"), "--auto-add-overlay",
                "--output-text-symbols", out.resolve("R.txt").toString()));
        if (Files.isDirectory(path("assets"))) { link.add("-A"); link.add(opt.get("assets")); }
        Collections.reverse(libs);                     // the first library listed wins a duplicate, the app wins over all
        for (Path l : libs) { link.add("-R"); link.add(l.toString()); }
        // Unlike the library zips, the app's resources are recompiled on every run and added last,
        // so they override every library.
        if (Files.isDirectory(path("res"))) {
            Path app = flat.resolve("app.zip");
            Files.deleteIfExists(app);
            aapt2("compile", "--dir", opt.get("res"), "-o", app.toString());
            link.add("-R"); link.add(app.toString());
        }
        aapt2(link.toArray(new String[0]));
        writeR(out.resolve("R.txt"), libPackage);
        Path config = path("testConfig");
        Files.createDirectories(config.getParent());
        // Absolute paths are written so the properties stay valid wherever the tests are run from.
        Files.writeString(config, "android_merged_manifest=" + path("manifest").toAbsolutePath() + "\n"
                + "android_resource_apk=" + out.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + opt.get("package") + "\n");
    }

    // Debian's aapt2 is Android 10's: it knows no <macro> and no API 30+ resources, so those are rewritten or left out.
    static Path prepare(Path aar, Path to) throws IOException {
        Path res = aar.resolve("res");
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) if (f.toString().endsWith(".xml")) {
            // Macros are gathered from every XML file of the AAR before any file is copied, so a
            // macro defined in one file resolves in another. A name defined twice keeps its
            // last-read value.
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            // Files in any folder with an API 30+ qualifier are dropped entirely.
            if (NEW_QUALIFIER.matcher(f.getParent().getFileName().toString()).matches()) continue;
            Path t = to.resolve(res.relativize(f).toString());
            Files.createDirectories(t.getParent());
            if (!macros.isEmpty() && f.toString().endsWith(".xml")) {
                // Macro definitions are removed, then references are replaced only when followed
                // by '"' or '<' (an attribute value or element text): @macro/m" becomes its value
                // followed by '"'.
                String x = MACRO.matcher(Files.readString(f)).replaceAll("");
                for (Map.Entry<String, String> e : macros.entrySet())
                    x = x.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
                Files.writeString(t, x);
            } else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
        }
        return to;
    }

    // androidx.core's styleables name android:lStar (API 31); a tiny second framework apk declares it.
    static Path frameworkExtra(Path out) throws Exception {
        Path dir = out.resolve("framework-extra"), apk = out.resolve("framework-extra.apk");
        // The extra framework apk is built once and reused by later runs.
        if (Files.exists(apk)) return apk;
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/attrs.xml"), "<resources><attr name=\"lStar\" format=\"float\"/>"
                + "<public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/></resources>");
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>");
        aapt2("compile", "--dir", dir.resolve("res").toString(), "-o", dir.resolve("fx.zip").toString());
        aapt2("link", "-o", apk.toString(), "--manifest", dir.resolve("AndroidManifest.xml").toString(), dir.resolve("fx.zip").toString());
        return apk;
    }

    static void aapt2(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("aapt2"));
        cmd.addAll(Arrays.asList(args));
        // Stderr is merged into stdout and fully read before waitFor, so the child cannot stall on
        // a full pipe. The log is shown only when aapt2 exits non-zero.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("aapt2 " + args[0] + " failed:\n" + log);
    }

    // One R for the app package (every symbol) and one for each AAR package (the symbols of its own R.txt), same ids.
    static void writeR(Path rTxt, Map<Path, String> libPackage) throws IOException {
        Map<String, String> lines = new LinkedHashMap<>();   // "type name" -> full R.txt line
        for (String l : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps a styleable's array value, which contains spaces, in one piece:
            // "int[] styleable Foo { 0x1, 0x2 }" splits into "int[]", "styleable", "Foo" and "{
            // 0x1, 0x2 }".
            String[] p = l.split(" ", 4);
            // Keyed by resource type and name. If R.txt lists a pair twice, the later line wins.
            lines.put(p[1] + " " + p[2], l);
        }
        writeRClass(opt.get("package"), lines.values());
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Map.Entry<Path, String> e : libPackage.entrySet()) {
            Path r = e.getKey().resolve("R.txt");
            // An AAR sharing the app's package is skipped, since its R.java would land on the
            // app's file.
            if (!Files.exists(r) || e.getValue().equals(opt.get("package"))) continue;
            // AARs that declare the same package are merged into one key set and one R class.
            Set<String> keys = byPackage.computeIfAbsent(e.getValue(), k -> new LinkedHashSet<>());
            for (String l : Files.readAllLines(r)) {
                String[] p = l.split(" ", 4);
                if (p.length >= 3) keys.add(p[1] + " " + p[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet())
            writeRClass(e.getKey(), e.getValue().stream().map(lines::get).filter(Objects::nonNull).collect(Collectors.toList()));
    }

    static void writeRClass(String pkg, Collection<String> symbols) throws IOException {
        // The TreeMap emits the inner classes sorted by resource type.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String l : symbols) {
            String[] p = l.split(" ", 4);
            // Array values are rebuilt by stripping braces and rewrapping: "{ 0x1, 0x2 }" stays "{
            // 0x1, 0x2 }", and "{ }" becomes "{  }".
            String value = p[0].equals("int[]") ? "{ " + p[3].replaceAll("[{}]", "").trim() + " }" : p[3];
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static final ").append(p[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            java.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        java.append("}\n");
        // The package maps to folders under genDir: "com.example" writes com/example/R.java.
        Path f = path("genDir").resolve(pkg.replace('.', '/')).resolve("R.java");
        // Leaving an identical R.java untouched keeps its modification time.
        if (Files.exists(f) && Files.readString(f).contentEquals(java)) return;
        Files.createDirectories(f.getParent());
        Files.writeString(f, java);
    }
}
