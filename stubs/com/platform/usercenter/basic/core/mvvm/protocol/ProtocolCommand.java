// Stand-in for the vendor account SDK's protocol command contract (usercenter basic mvvm protocol): handle() runs
// the call, asLiveData() gives its progress.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;

import com.platform.usercenter.basic.core.mvvm.Resource;

public interface ProtocolCommand<ResultType> {
    LiveData<Resource<ResultType>> asLiveData();

    void handle();
}
