// Stand-in for the vendor account SDK's NetworkBoundResource (usercenter basic mvvm): a value read from the
// database, fetched from the network when shouldFetch asks for it, saved, then read again from the database.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public abstract class NetworkBoundResource<ResultType, RequestType> {
    private final AppExecutors appExecutors = AppExecutors.getInstance();
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();
    private LiveData<ResultType> dbSource;

    public NetworkBoundResource() {
        result.setValue(Resource.loading(null));
        dbSource = loadFromDb();
        result.addSource(dbSource, new SelectorObserver(this, 0));
    }

    /** First database value: fetch, or follow the database. */
    @SuppressWarnings("unchecked")
    public static void onDataChanged(NetworkBoundResource resource, Object data) {
        resource.result.removeSource(resource.dbSource);
        if (resource.shouldFetch(data)) {
            resource.fetchFromNetwork();
        } else {
            resource.result.addSource(resource.dbSource, new SelectorObserver(resource, 1));
        }
    }

    @SuppressWarnings("unchecked")
    public static void onValueChanged(NetworkBoundResource resource, Object data) {
        resource.setValue(Resource.success(data));
    }

    @SuppressWarnings("unchecked")
    public static void onResultChanged(NetworkBoundResource resource, Object data) {
        resource.setValue(Resource.loading(data));
    }

    private void fetchFromNetwork() {
        LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        result.addSource(dbSource, new SelectorObserver(this, 2));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (response.isSuccessful()) {
                appExecutors.diskIO().execute(() -> {
                    saveCallResult(response.body);
                    appExecutors.mainThread().execute(() -> {
                        dbSource = loadFromDb();
                        result.addSource(dbSource, new SelectorObserver(this, 1));
                    });
                });
            } else {
                result.addSource(dbSource, data -> setValue(Resource.error(response.code, response.errorMessage, data)));
            }
        });
    }

    private void setValue(Resource<ResultType> value) {
        if (!Objects.equals(result.getValue(), value)) {
            result.setValue(value);
        }
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    protected abstract boolean shouldFetch(ResultType data);

    protected abstract LiveData<ResultType> loadFromDb();

    protected abstract LiveData<ApiResponse<RequestType>> createCall();

    protected abstract void saveCallResult(RequestType item);
}
