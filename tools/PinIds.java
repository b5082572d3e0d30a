// Build step: writes public.xml and ids.xml so that aapt gives every resource the project defines the id
// that the given R.java names. Args: <given R.java> <R.java aapt made> <output values dir>
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class PinIds {
    static final Pattern CLASS = Pattern.compile("class (\\w+) \\{");
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");

    /**
     * Maps each nested R class name to its field names and ids, sorted by TreeMap; styleable is
     * skipped, and any line that is not a plain int constant does not match FIELD.
     */
    static Map<String, Map<String, Long>> read(String path) throws Exception {
        Map<String, Map<String, Long>> types = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(Paths.get(path))) {
            Matcher c = CLASS.matcher(line);
            // The outer class R is not a type, so fields read before the first nested class are
            // ignored while type is still null.
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            Matcher f = FIELD.matcher(line);
            if (type != null && !type.equals("styleable") && f.find()) {
                String v = f.group(2);
                // Hex or decimal: "0x7f010000" parses base 16 to 2130771968; a long also holds
                // values above the int maximum.
                long id = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
                types.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), id);
            }
        }
        return types;
    }

    public static void main(String[] args) throws Exception {
        Map<String, Map<String, Long>> given = read(args[0]), defined = read(args[1]);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, Long>> t : defined.entrySet()) {
            Map<String, Long> g = given.getOrDefault(t.getKey(), Collections.emptyMap());
            for (String name : t.getValue().keySet()) {
                // Every id name in the aapt-made R.java gets an ids.xml item, whether or not it is
                // pinned.
                if (t.getKey().equals("id")) ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                // Names missing from the given R.java get no public entry, so aapt assigns their
                // ids freely.
                if (g.containsKey(name))
                    pub.append("  <public type=\"").append(t.getKey()).append("\" name=\"").append(name)
                       .append("\" id=\"0x").append(Long.toHexString(g.get(name))).append("\"/>\n");
            }
        }
        Path out = Paths.get(args[2]);
        // Also succeeds when the directory already exists.
        Files.createDirectories(out);
        Files.write(out.resolve("public.xml"), pub.append("</resources>\n").toString().getBytes("UTF-8"));
        Files.write(out.resolve("ids.xml"), ids.append("</resources>\n").toString().getBytes("UTF-8"));
    }
}
