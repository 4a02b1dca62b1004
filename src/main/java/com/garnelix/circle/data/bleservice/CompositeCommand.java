/*
 * Runs queued BaseCommands one at a time as a single command and acts as each child's OnResult.
 * execute takes the first command from the queue and runs it. Each child's success or Wi-Fi scan
 * result starts the next command, and the last one's result goes to the composite's own delegate.
 * Responses and write callbacks are forwarded to the running child. A child's error, which arrives
 * after the child's own retries, ends the whole sequence with no retry.
 */
package com.garnelix.circle.data.bleservice;

import java.util.ArrayList;
import java.util.List;

/*
* Executes a list of commands one after another in one call
 */
class CompositeCommand extends BaseCommand implements BaseCommand.OnResult{

    private static final String TAG = CompositeCommand.class.getSimpleName();

    private ArrayList<BaseCommand> mCommands = new ArrayList<BaseCommand>();

    private BaseCommand mCurrentCommand;

    public CompositeCommand(BleCameraPeripheral.CameraGatt gatt, OnResult delegate) {
        super(gatt, 0, delegate);
    }

    public void addCommand(BaseCommand command) {
        command.setDelegate(this);

        mCommands.add(command);
    }

    public void addCommands(BaseCommand[] commands) {
        for (BaseCommand c : commands)
            addCommand(c);
    }

    @Override
    public void execute() {
        if( mCommands.isEmpty() ) {
            notifyErrorNoRetry("Communication failed. empty command executed.");
            return;
        }
        // Commands are removed as they start, so the queue holds only those not yet run.
        BaseCommand currentCommand = mCurrentCommand = mCommands.remove(0);

        currentCommand.executeCommand();
    }

    @Override
    public void onError(ErrorType type, String message) {
        mCurrentCommand = null;
        notifyErrorNoRetry(type, message);
    }

    @Override
    public void onSuccess(String camName) {
        if( mCommands.isEmpty() )   {
            mCurrentCommand = null;
            notifySuccess(camName);
        } else {
            execute();
        }
    }

    @Override
    public synchronized void stop() {
        super.stop();
        if( mCurrentCommand != null)
            mCurrentCommand.stop();
        // Clearing the queue stops any later command from starting.
        mCommands.clear();
    }

    /**
     * Skips the base timeout, which would be 0 seconds here; each child arms its own.
     */
    @Override
    public void executeCommand() {
        execute();
    }

    @Override
    protected void onCharacteristicWriteFinished() {
        mCurrentCommand.onCharacteristicWriteFinished();
    }

    @Override
    public void processResponse(String response) {
        // Exceptions raised by the child here are still caught by the composite's own
        // onCharacteristicReadFinished.
        mCurrentCommand.processResponse(response);
    }

    @Override
    public void onWiFiScanResultReceived(List<WifiAP> listAP) {
        // A scan list from a command that is not the last is dropped.
        if( mCommands.isEmpty() ) {
            mCurrentCommand = null;
            notifyWifiScanResultReceived(listAP);
        } else {
            execute();
        }
    }
}
