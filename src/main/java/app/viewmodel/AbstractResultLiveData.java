/*
 * Base for a q_2 of LiveDataResult values. Each value passed to k first has its status adjusted,
 * is stored in currentResult and is passed on to q_2.k. Once the stored result is success or fail,
 * a result from loadData() is passed on after it. A null value is replaced by defaultValue(), and
 * when that is also null nothing is passed on.
 */
package app.viewmodel;

import androidx.lifecycle.q_2;

import com.garnelix.circle.data.core.vo.LiveDataResult;

public abstract class AbstractResultLiveData<RESULT extends LiveDataResult> extends q_2<RESULT> {
    protected RESULT currentResult;

    /**
     * A none result gets loadingStatus(). Results that are not complete, or are complete but not
     * loading, then keep their status. A complete, loading result gets successStatus() when
     * getError() is null and failStatus() otherwise.
     */
    private void applyStatus(RESULT result) {
        if (result.isNone())
            result.loadingStatus();

        if (!result.isComplete())
            return;

        if (!result.isLoading())
            return;

        if (result.getError() == null)
            result.successStatus();
        else
            result.failStatus();
    }

    // Once the current result has finished, it is replaced by a freshly loaded one.
    protected final void postIfComplete() {
        if (this.currentResult != null) {
            if (this.currentResult.isSuccess() || this.currentResult.isFail()) {
                // Calls super.k rather than k, so the loaded result skips applyStatus and this
                // method does not run again for it.
                super.k(this.currentResult = loadData());
            }
        }
    }

    @Override
    public void k(RESULT result) {
        if (result == null) {
            if ((result = defaultValue()) == null) {
                // With currentResult cleared, a later postIfComplete does nothing until a non-null
                // result is stored.
                currentResult = null;
                return;
            }
        }

        applyStatus(result);
        currentResult = result;
        super.k(result);
        // Runs only after the incoming result has been passed on, so observers get the finished
        // result before its replacement.
        postIfComplete();
    }

    protected abstract RESULT loadData();

    protected RESULT defaultValue() {
        return null;
    }
}
