// Rewrites the old support-library references (android.support.*) in the given AARs to AndroidX, in place,
// with the jetifier processor; run by the build (pom.xml) before the AARs are unpacked.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        // One processor, built from jetifier's default mapping config, serves every file;
        // KEEP_PREVIOUS keeps the previous timestamps of the archive entries.
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        for (String name : args) {
            // The output goes to a sibling file first, so the input is read whole before it is
            // replaced; with no arguments nothing is done.
            File in = new File(name), out = new File(name + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(in, out)), true, false);
            // renameTo reports failure by returning false, so the check turns that into an
            // exception that stops processing of the remaining names; files already converted stay
            // converted.
            if (!out.renameTo(in)) throw new IllegalStateException("cannot replace " + in);
        }
    }
}
