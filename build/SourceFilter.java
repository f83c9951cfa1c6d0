import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Build helper run by exec-maven-plugin (java SourceFilter.java ...) before compilation: copies the
 * Kotlin and Java sources of src/main/java, less the files named in build/not-built.txt, and those of
 * stubs/ into one folder that kotlinc and javac compile. Lines of the list are paths relative to
 * src/main/java (or start with "stubs/" for a file of stubs/); blank lines and lines starting with '#' are skipped.
 */
public class SourceFilter {
    public static void main(String[] a) throws IOException {
        Map<String, String> o = new HashMap<>();
        for (String s : a) { int i = s.indexOf('='); o.put(s.substring(0, i), s.substring(i + 1)); }
        Path src = Paths.get(o.get("src")), stubs = Paths.get(o.get("stubs")), out = Paths.get(o.get("out"));
        Set<String> skip = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get(o.get("list")))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) skip.add(line);
        }
        if (Files.exists(out)) {
            try (Stream<Path> w = Files.walk(out)) {
                for (Path p : w.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        int copied = copy(src, out, skip) + (Files.isDirectory(stubs) ? copy(stubs, out, stubSkip(skip)) : 0);
        System.out.println("SourceFilter: " + copied + " files, " + skip.size() + " not built");
    }

    static Set<String> stubSkip(Set<String> skip) {
        return skip.stream().filter(s -> s.startsWith("stubs/")).map(s -> s.substring(6)).collect(Collectors.toSet());
    }

    static int copy(Path from, Path out, Set<String> skip) throws IOException {
        int n = 0;
        try (Stream<Path> w = Files.walk(from)) {
            for (Path p : w.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = from.relativize(p).toString().replace('\\', '/');
                if (!(rel.endsWith(".kt") || rel.endsWith(".java")) || skip.contains(rel)) continue;
                Path t = out.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(p, t);
                n++;
            }
        }
        return n;
    }
}
