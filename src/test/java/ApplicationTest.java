/*
 * Runs the program end to end in a separate JVM whose working directory is a temporary folder. It
 * feeds a scripted login, paper request, level switch, logout and exit on standard input. It then
 * checks the console text and that exactly one paper file was written under papers/xiaoming.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 端到端测试：像用户一样在独立的 JVM 中启动程序并输入一次完整的会话。
 */
class ApplicationTest {

    @Test
    void typedSessionLogsInSavesPaperSwitchesLevelLogsOutAndQuits(@TempDir Path workDir) throws Exception {
        // Finds the compiled classes location so the child JVM uses the same classpath.
        String classes = Path.of(Application.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .toString();
        // stdout.encoding=UTF-8 makes the child print Chinese in the encoding the test decodes
        // with.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstdout.encoding=UTF-8", "-cp", classes, "Application")
                .directory(workDir.toFile())
                .redirectErrorStream(true)
                .start();
        try (OutputStream in = process.getOutputStream()) {
            // Closing the stream after writing ends the input, so the program cannot block waiting
            // for more lines.
            in.write("xiaoming xm123\n10\n切换为高中\n-1\nexit\n".getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));

        assertEquals(0, process.exitValue(), output);
        assertTrue(output.contains("登录成功"), output);
        assertTrue(output.contains("10. "), output);
        assertTrue(output.contains("成功切换到 高中 出题模式"), output);
        assertTrue(output.contains("已退出登录"), output);
        assertTrue(output.contains("感谢使用"), output);
        try (Stream<Path> papers = Files.list(workDir.resolve("papers").resolve("xiaoming"))) {
            assertEquals(1, papers.count());
        }
    }
}
