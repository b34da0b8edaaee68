/*
 * Runs a console loop that reads one line of standard input per step and sends it to either the
 * logged-out handler (exit or login) or the logged-in handler (logout, level switch or problem
 * count), depending on the login state kept in the SessionManager singleton. A successful login
 * starts a session, and logout ends it, so the next pass of the loop picks the other handler. For
 * a count, the handler loads the user's problem history, asks the current generator for that many
 * problems that are not in the history, prints them, then saves them. Input ending stops the loop,
 * a read or write failure is reported as an unsaved batch, and any other exception is reported as
 * an invalid option.
 */
import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用程序的主类。负责处理用户的登录、生成指令和显示结果。
 */
public class Application {
    private final Scanner scanner = new Scanner(System.in);
    private final AuthService authService;
    private final SessionManager sessionManager;
    private final IFileService fileService;
    /**
     * Only the exact text 切换为 followed by one of the three level names matches, and group 1 holds
     * that name; the input is trimmed first, so surrounding spaces still match.
     */
    private static final Pattern SWITCH_COMMAND_PATTERN = Pattern.compile("^切换为(小学|初中|高中)$");

    public Application() {
        IUserRepository userRepository = new UserRepository();
        this.fileService = new FileService();
        this.authService = new AuthService(userRepository);
        this.sessionManager = SessionManager.getInstance();
    }

    /**
     * 启动应用程序的主循环。
     */
    public void run() {
        System.out.println("欢迎使用中小学数学卷子自动生成程序！");

        // Only the exit command or the end of input leaves this loop; the login state is checked
        // again on every pass.
        while (true) {
            try {
                if (!sessionManager.isUserLoggedIn()) {
                    if (handleLoggedOutState()) {
                        break;
                    }
                } else {
                    handleLoggedInState();
                }

            } catch (NoSuchElementException e) {
                // 输入已结束（例如标准输入被关闭），退出程序。
                break;
            } catch (IOException e) {
                System.out.println("题目文件读写失败，本次题目未保存：" + e.getMessage());
            } catch (Exception e) {
                // Any other exception from a handler is reported as an invalid option and the loop
                // continues. For example, a digit string beyond int range throws in parseInt.
                System.out.println("无效的选项，请重新输入。");
            }
        }

        System.out.println("感谢使用，程序已退出。");
        System.exit(0);
    }

    private boolean handleLoggedOutState() {
        System.out.print("请输入用户名和密码（以空格隔开，输入 'exit' 退出程序）: \n");
        String input = scanner.nextLine();

        // Exit is matched after trimming and ignoring case, so " EXIT " also exits.
        if ("exit".equalsIgnoreCase(input.trim())) {
            return true;
        }

        // The input is split on single spaces, so two spaces or a leading space produce an empty
        // part and more than two parts, and the input is rejected; trailing spaces are dropped by
        // split, so "alice pw " is accepted.
        String[] credentials = input.split(" ");
        if (credentials.length != 2) {
            System.out.println("输入格式错误，请输入正确的用户名、密码。");
            return false;
        }

        Optional<User> userOptional = authService.login(credentials[0], credentials[1]);
        if (userOptional.isPresent()) {
            // Starting the session also sets the generator from the user's default level, and the
            // next loop pass takes the logged-in branch.
            sessionManager.startSession(userOptional.get());
            System.out.println("登录成功！欢迎您，" + credentials[0] + "。");
        } else {
            System.out.println("用户名或密码错误，请重试。");
        }
        return false;
    }

    @SuppressWarnings("java:S106")
    private void handleLoggedInState() throws IOException {
        String currentLevel = sessionManager.getCurrentLevel();
        System.out.printf("当前选择为%s出题。请输入生成题目数量（10-30），或输入 '切换为XX'，或输入 '-1' 退出登录：%n", currentLevel);

        String input = scanner.nextLine().trim();

        if ("-1".equals(input)) {
            handleLogout();
        } else if (isSwitchCommand(input)) {
            handleSwitchLevel(input);
        } else if (isNumeric(input)) {
            handleGenerateProblems(input);
        } else {
            System.out.println("无效的选项，请重新输入");
        }
    }

    @SuppressWarnings("java:S106")
    private void handleLogout() {
        System.out.println("用户 " + sessionManager.getCurrentUser().getUsername() + " 已退出登录。");
        // Clearing the user sends the next loop pass back to the login prompt.
        sessionManager.endSession();
    }

    @SuppressWarnings("java:S106")
    private void handleSwitchLevel(String input) {
        Matcher matcher = SWITCH_COMMAND_PATTERN.matcher(input);
        if (matcher.matches()) {
            String level = matcher.group(1);
            if (level != null) {
                sessionManager.setCurrentGenerator(level);
                System.out.println("成功切换到 " + level + " 出题模式。");
            }
        }
    }

    @SuppressWarnings("java:S106")
    private void handleGenerateProblems(String input) throws IOException {
        int count = Integer.parseInt(input);
        // The bounds are inclusive: 10 and 30 are accepted, while 9 and 31 are rejected.
        if (count < 10 || count > 30) {
            System.out.println("生成数量必须在10到30之间。");
            return;
        }

        User currentUser = sessionManager.getCurrentUser();

        System.out.println("正在加载历史题目，请稍候...");
        // History is loaded before generation, so the generator can skip any problem whose text
        // form is already in the history.
        Set<String> history = fileService.loadAllProblemHistory(currentUser);
        System.out.println("历史题目加载完毕。共找到 " + history.size() + " 道历史题目。");

        System.out.println("正在生成 " + count + " 道不重复的新题目...");
        IProblemGenerator generator = sessionManager.getCurrentGenerator();
        List<Equation> newProblems = generator.generate(count, history);

        // The loop is bounded by the returned list's size rather than by count, so a shorter list
        // is printed and saved as it is.
        for (int i = 0; i < newProblems.size(); i++) {
            System.out.println((i + 1) + ". " + newProblems.get(i));
            System.out.println();
        }

        System.out.println("题目生成完毕，正在保存到文件...");
        // An IOException here reaches run, which reports that the batch was not saved, even though
        // it was already printed.
        fileService.saveProblems(currentUser, newProblems);
        System.out.println("保存成功！新的题目已存储在用户目录 " + currentUser.getStoragePath() + " 下。");
    }

    private boolean isSwitchCommand(String input) {
        return SWITCH_COMMAND_PATTERN.matcher(input).matches();
    }

    private boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }

    public static void main(String[] args) {
        Application app = new Application();
        app.run();
    }
}
