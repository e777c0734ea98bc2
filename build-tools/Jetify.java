// Build step: rewrites a library jar that was built against the old support library to the androidx classes
// (what Jetifier does). Usage: Jetify <in.jar> <out.jar>
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    public static void main(String[] args) throws Exception {
        // ClassRemapper passes each internal class name it meets, in descriptors, signatures and
        // type instructions, through map; a name that matches neither rule comes back unchanged.
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // The prefix is 26 characters long, so android/support/v7/widget/RecyclerView
                // becomes androidx/recyclerview/widget/RecyclerView; other support packages are
                // left as they are.
                if (name.startsWith("android/support/v7/widget/")) return "androidx/recyclerview/widget/" + name.substring(26);
                if (name.equals("android/support/v4/util/LongSparseArray")) return "androidx/collection/LongSparseArray";
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                byte[] data = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    ClassReader cr = new ClassReader(data);
                    // Flag 0 asks ASM to recompute neither frames nor maximum stack sizes, so the
                    // remapped values are written as they were read.
                    ClassWriter cw = new ClassWriter(0);
                    cr.accept(new ClassRemapper(cw, remapper), 0);
                    data = cw.toByteArray();
                }
                // Non-class entries are copied byte for byte; only the entry name is carried over
                // to the new entry.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
