/**
 * 管理用户会话的单例类。
 * 它负责存储当前登录的用户信息以及他们选定的题目生成器。
 * 整个程序中只存在一个 SessionManager 实例。
 * 注意：此类实现了线程安全的单例模式。
 */
public final class SessionManager {

    /**
     * volatile makes sure that a thread reading a non-null instance in the unlocked check sees a
     * fully constructed object.
     */
    private static volatile SessionManager instance;
    private User currentUser;
    private IProblemGenerator currentGenerator;
    private String currentLevel;

    private SessionManager() {}

    /**
     * 获取 SessionManager 的唯一实例。
     * 使用双重检查锁定（Double-Checked Locking）来确保在多线程环境下
     * 只创建一个实例，并避免不必要的同步开销。
     *
     * @return SessionManager 的单例。
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始一个新的用户会话。此方法用于记录成功登录的用户。
     * 自动根据用户偏好设置默认的题目生成器。
     *
     * @param user 成功登录的用户对象。
     */
    public void startSession(User user) {
        this.currentUser = user;
        setGeneratorByLevel(user.getDefaultLevel());
    }

    /**
     * 结束当前用户会话，在用户登出时调用。
     * 清空当前用户和题目生成器的引用。
     */
    public void endSession() {
        this.currentUser = null;
        // The current level is left unchanged here; it is overwritten by the next startSession.
        this.currentGenerator = null;
    }

    /**
     * 检查当前是否有用户处于登录状态。
     *
     * @return 如果有用户已登录，则为 {@code true}，否则为 {@code false}。
     */
    public boolean isUserLoggedIn() {
        return this.currentUser != null;
    }

    /**
     * 获取当前已登录的用户。
     *
     * @return 当前的 User 对象；如果没有用户登录，则返回 {@code null}。
     */
    public User getCurrentUser() {
        return this.currentUser;
    }

    /**
     * 获取当前会话使用的题目生成器。
     *
     * @return 当前的 IProblemGenerator 实例。
     */
    public IProblemGenerator getCurrentGenerator() {
        // 直接返回当前生成器
        return currentGenerator;
    }

    public void setCurrentGenerator(String level) {
        // Null is rejected here because a switch on a null String would throw
        // NullPointerException.
        if (level == null) {
            throw new IllegalArgumentException("难度等级不可为空。");
        }
        // 直接调用私有工厂方法来完成实际的切换工作
        setGeneratorByLevel(level);
    }

    /**
     * 根据等级字符串设置题目生成器。
     * 当用户登录或切换出题难度时，该方法被内部调用。
     *
     * @param level 难度等级 ("小学", "初中", "高中")。
     */
    private void setGeneratorByLevel(String level) {
        // The previous level is saved so that an unknown level can be rolled back in the default
        // branch.
        String previousLevel = currentLevel;
        currentLevel = level;
        // Each call creates a new generator, even when the level is the same as before.
        switch (level) {
            case "小学":
                this.currentGenerator = new ElementaryProblemGenerator();
                break;
            case "初中":
                this.currentGenerator = new MiddleSchoolProblemGenerator();
                break;
            case "高中":
                this.currentGenerator = new HighSchoolProblemGenerator();
                break;
            default:
                // 未知等级：提示错误并恢复原来的等级，生成器保持不变
                System.out.println("错误的难度等级: " + level);
                // Only the level is restored, and the existing generator is kept as it was.
                currentLevel = previousLevel;
                break;
        }
    }

    public String getCurrentLevel() {
        return currentLevel;
    }
}
