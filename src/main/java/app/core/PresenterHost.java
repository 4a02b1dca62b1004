package app.core;

import app.accessory.ui.BasePresenter;

import com.garnelix.circle.data.inner_services.query_service.BaseQueryService;

/**
 * Query service that creates its presenter in onCreate() and releases it in onDestroy().
 */
public abstract class PresenterHost<T extends BasePresenter > extends BaseQueryService {

    protected T presenter;

    @Override
    public void onCreate() {
        super.onCreate();
        // presenter is non-null only between onCreate() and onDestroy(); subclasses must not use
        // it outside that window.
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    public abstract T createPresenter();

}
