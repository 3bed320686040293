/*
 * Unpacks each .aar in target/aars into a folder of the same name, copies each library's
 * classes.jar contents into target/classes, then runs a single aapt package command from the
 * project directory. That command gets one -S resource folder and one extra package name for each
 * library whose res folder is not empty. main collects and sorts the archives and calls unzip on
 * each archive and on its jar. It then exits with aapt's exit code, so a failing aapt fails the
 * build step.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (generate-sources): Maven puts no AAR on a class path, so this unpacks each AAR that
 * copy-dependencies left in target/aars, puts its classes.jar into target/classes, and compiles the
 * app's resources with every AAR's resources through Debian's aapt, which writes R for the app and
 * for each library package and packs target/resources.ap_ for Robolectric.
 */
public class PrepareResources {

    /**
     * args[0] is the project base directory. The relative manifest and res paths in the command
     * resolve against it because aapt is started there.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        Path generated = target.resolve("generated-sources/r");
        Files.createDirectories(generated);
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", "src/main/res", "-J", generated.toString(), "-F", target.resolve("resources.ap_").toString()));
        List<String> packages = new ArrayList<>();
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(target.resolve("aars"), "*.aar")) {
            stream.forEach(aars::add);
        }
        // Sorting by natural path order means libraries are unpacked, and their -S folders
        // appended, in the same order on every run.
        aars.sort(null);
        for (Path aar : aars) {
            // For example, foo-1.2.aar unpacks to target/aars/foo-1.2; only a trailing .aar is
            // stripped.
            Path dir = target.resolve("aars").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(Files.newInputStream(aar), dir);
            Path classesJar = dir.resolve("classes.jar");
            if (Files.exists(classesJar)) {
                unzip(Files.newInputStream(classesJar), target.resolve("classes"));
            }
            Path res = dir.resolve("res");
            // An archive with no res folder, or an empty one, adds neither a -S argument nor a
            // package name.
            if (Files.isDirectory(res) && res.toFile().list().length > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // find must run before group. A manifest without a package attribute makes group
                // throw, which stops the build.
                m.find();
                packages.add(m.group(1));
                command.add("-S");
                command.add(res.toString());
            }
        }
        command.add("--extra-packages");
        // Names are colon-joined, as in a.b:c.d. With no resource libraries, the argument is an
        // empty string.
        command.add(String.join(":", packages));
        Process aapt = new ProcessBuilder(command).directory(base.toFile()).inheritIO().start();
        System.exit(aapt.waitFor());
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Normalizing before the startsWith check means an entry such as ../x resolves
                // outside dir and is skipped.
                Path out = dir.resolve(entry.getName()).normalize();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/") || !out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Only the current entry is copied, because ZipInputStream stops reading at the
                // entry's end. REPLACE_EXISTING lets reruns, and classes shared by several jars,
                // overwrite earlier files.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
