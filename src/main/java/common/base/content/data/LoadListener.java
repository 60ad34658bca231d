package common.base.content.data;

/**
 * Listens to the app's loading (App.setLoadListener).
 */
public interface LoadListener {
}
