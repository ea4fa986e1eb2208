/*
 * Process-wide singleton over java.util.Observable that pushes upload status objects to registered
 * observers, mapping the interface methods onto addObserver, deleteObserver and updateValue.
 */
package com.beltavia.karaoke.recording.processing;

import java.util.Observable;
import java.util.Observer;

public class FileUploadReceiverObservable extends Observable implements IFileUploadObservable {

    private static FileUploadReceiverObservable instance = new FileUploadReceiverObservable();

    private FileUploadReceiverObservable() {
    }

    public static FileUploadReceiverObservable getInstance() {
        return instance;
    }

    @Override
    public void setObserver(Observer o) {
        addObserver(o);
    }

    @Override
    public void removeObserver(Observer o) {
        deleteObserver(o);
    }

    @Override
    public void broadcastUpdate(Object data) {
        updateValue(data);
    }

    public void updateValue(Object data) {
        synchronized (this) {
            // notifyObservers does nothing unless the changed flag is set, so each update sets it
            // first.
            setChanged();
            notifyObservers(data);
        }
    }
}
