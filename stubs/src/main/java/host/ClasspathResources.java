// The host's resource and data packs, written for this project: the files under assets/ (client)
// or data/ (server) of every folder and jar on the class path, as one resource manager.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class ClasspathResources implements class_3300 {
    private final String root;
    private final ClassLoader loader;

    /** root: "assets" for the client's resources, "data" for the server's. */
    public ClasspathResources(String root) {
        this.root = root;
        this.loader = ClasspathResources.class.getClassLoader();
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        URL url = loader.getResource(root + "/" + id.method_12836() + "/" + id.method_12832());
        return Optional.ofNullable(url).map(class_3298::new);
    }

    @Override
    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowed) {
        Map<class_2960, class_3298> found = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = loader.getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) scanFolder(Path.of(url.toURI()), startingPath, allowed, found);
                else if (url.getProtocol().equals("jar")) scanJar(((JarURLConnection) url.openConnection()).getJarFile(), startingPath, allowed, found);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private void scanFolder(Path rootDir, String startingPath, Predicate<class_2960> allowed, Map<class_2960, class_3298> found) throws IOException {
        try (Stream<Path> namespaces = Files.list(rootDir)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path dir = ns.resolve(startingPath);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        String path = ns.relativize(file).toString().replace('\\', '/');
                        add(ns.getFileName().toString(), path, file.toUri().toURL(), allowed, found);
                    }
                }
            }
        }
    }

    private void scanJar(JarFile jar, String startingPath, Predicate<class_2960> allowed, Map<class_2960, class_3298> found) throws IOException {
        for (var entry : (Iterable<java.util.jar.JarEntry>) jar.stream()::iterator) {
            String[] parts = entry.getName().split("/", 3);
            if (entry.isDirectory() || parts.length < 3 || !parts[0].equals(root) || !parts[2].startsWith(startingPath + "/")) continue;
            add(parts[1], parts[2], loader.getResource(entry.getName()), allowed, found);
        }
    }

    private static void add(String namespace, String path, URL url, Predicate<class_2960> allowed, Map<class_2960, class_3298> found) {
        class_2960 id = class_2960.method_12829(namespace + ":" + path);
        // When several class path entries hold the same id, the first one found is kept, as in
        // method_14486; the game's resource manager instead lets the highest pack override lower
        // ones.
        if (id != null && allowed.test(id)) found.putIfAbsent(id, new class_3298(url));
    }
}
