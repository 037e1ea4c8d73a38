/*
 * Jetifies each AAR path given on the command line with one Jetifier Processor built from the
 * default config. Each result is written beside its input and then moved over it. Arguments are
 * handled in order, so a failure stops the run with earlier AARs already replaced and later ones
 * untouched.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

/**
 * Jetifies the given AARs in place, as Android's build does with android.enableJetifier: the old
 * support library names in their classes become AndroidX's (SmartRefreshLayout 2.x is built
 * against the support library). Usage: java -cp <jetifier> Jetify.java <aar>...
 */
public class Jetify {
    public static void main(String[] args) {
        // One processor is built once and reused for every argument.
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (String name : args) {
            File aar = new File(name);
            // A sibling name keeps the input intact while it is read, e.g. lib.aar is written to
            // lib.aar.jetified.aar.
            File out = new File(aar.getPath() + ".jetified.aar");
            processor.transform(Collections.singleton(new FileMapping(aar, out)), false);
            // When no output was written, the input stays as it was; only a failed rename is an
            // error.
            if (out.exists() && !out.renameTo(aar)) {
                throw new IllegalStateException("cannot replace " + aar);
            }
        }
    }
}
