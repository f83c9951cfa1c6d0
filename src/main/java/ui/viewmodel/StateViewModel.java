package ui.viewmodel;

import androidx.lifecycle.ViewModel;

import ui.widget.SingleLiveEvent;

/**
 * 状态监听类
 * <p>
 * resultLiveData 某结果LiveData
 */
public class StateViewModel extends ViewModel {
    /**
     * 某状态LiveData
     */
    public final SingleLiveEvent<Boolean> resultLiveData = new SingleLiveEvent<>();
}
