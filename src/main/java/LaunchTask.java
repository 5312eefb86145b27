/**
 * Runnable that creates an AppLoader and calls its start method.
 */
class LaunchTask implements Runnable { 
    public void run() {
        AppLoader loader=new AppLoader();
        loader.start();
    }
}
