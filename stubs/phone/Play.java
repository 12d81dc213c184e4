package phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * STAND-IN: runs a session file (system property phone.session) on the phone stand-in, one action
 * a line; blank lines and lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void session() throws Exception {
        Phone phone = new Phone(System.out, true).start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("phone.session")),
                StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                phone.run(line);
            }
        }
    }
}
