/*
 * Rewrites compiled class files in place so that references to old support-library names point at
 * AndroidX names instead. main walks each folder given on the command line and collects every file
 * ending in ".class". It skips files whose bytes never contain "android/support/". Each remaining
 * file goes through an ASM ClassRemapper, driven by the prefix table MAP, and the result is
 * written over the original file.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step: SmartRefreshLayout as Maven Central serves it still links the old support library.
 * This rewrites, in place, the class files under the given folders so that they link the AndroidX
 * classes the build has instead (what Android's jetifier does for such libraries).
 */
public class Jetify {
    /**
     * Order matters here, because map returns on the first matching prefix: the specific ViewPager
     * and animation entries must come before the general "android/support/v4/view/" entry. For
     * example, "android/support/v4/view/ViewPager$OnPageChangeListener" becomes
     * "androidx/viewpager/widget/ViewPager$OnPageChangeListener", not a name under
     * androidx/core/view/.
     */
    private static final String[][] MAP = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/animation/", "androidx/interpolator/view/animation/"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/graphics/", "androidx/core/graphics/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) {
                        // Only the matched prefix is replaced; the rest of the internal name,
                        // including any nested-class suffix after '$', is kept.
                        return m[1] + name.substring(m[0].length());
                    }
                }
                // Names that match no entry stay as they are, including support classes that MAP
                // does not list.
                return name;
            }
        };
        for (String dir : args) {
            List<Path> files;
            // Try-with-resources closes the directory stream; the paths are collected into a list
            // first, so files are rewritten only after the walk has finished.
            try (Stream<Path> walk = Files.walk(Path.of(dir))) {
                files = walk.filter(p -> p.toString().endsWith(".class")).toList();
            }
            for (Path file : files) {
                byte[] bytes = Files.readAllBytes(file);
                // ISO-8859-1 maps each byte to exactly one char, so the UTF-8 class names in the
                // constant pool appear verbatim in this string and a plain substring search finds
                // any reference; files without one are not rewritten.
                if (!new String(bytes, "ISO-8859-1").contains("android/support/")) {
                    continue;
                }
                // With flags 0, the reader's max stack, locals and frames are copied through
                // rather than recomputed, since remapping changes only names and not the
                // instruction layout.
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
