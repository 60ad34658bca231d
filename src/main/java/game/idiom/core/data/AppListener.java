package game.idiom.core.data;

/**
 * Listens to the app (App.setAppListener).
 */
public interface AppListener {
}
