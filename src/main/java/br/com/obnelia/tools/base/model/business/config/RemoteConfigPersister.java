/*
 * Saves one RemoteConfigBean to the app's private files directory with Java object serialization,
 * and reads it back. saveRemoteConfig deletes any existing file and then writes the bean through a
 * file, buffer and object stream chain. restoreRemoteConfig reads it back only if the file exists.
 * Every public method finds the same file through getLocalConfigFile, so UOLSingleton must already
 * hold an application context. I/O errors are logged rather than thrown, and errors while closing
 * are ignored.
 */
package br.com.obnelia.tools.base.model.business.config;

import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.bean.config.RemoteConfigBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Holds only static members; the private constructor below means it is never instantiated.
 */
public final class RemoteConfigPersister {

    private static final String LOG_TAG = RemoteConfigPersister.class.getSimpleName();

    private static final String FILENAME = "RemoteConfig.bin";

    private RemoteConfigPersister() {
    }

    /**
     * A null bean returns before anything is deleted, so a previously saved config is kept.
     */
    public static void saveRemoteConfig(final RemoteConfigBean remoteConfigBean) {
        if (remoteConfigBean == null) {
            return;
        }

        ObjectOutputStream objectOut = null;
        BufferedOutputStream buff = null;
        FileOutputStream file = null;

        try {
            // The path is resolved inside the try block, so this step and the delete both run
            // before the new file is opened for writing.
            final File fileToSave = getLocalConfigFile();
            // removendo a config existente e salvando a nova
            removeCurrentRemoteConfig();

            file = new FileOutputStream(fileToSave);
            buff = new BufferedOutputStream(file);
            objectOut = new ObjectOutputStream(buff);
            objectOut.writeObject(remoteConfigBean);

        } catch (final IOException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao salvar localmente o config remoto.", e);
        } finally {
            // Closing the ObjectOutputStream first flushes its buffered bytes down the chain into
            // the file, then closes the wrapped streams; the later close calls are then redundant.
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                    // ignorado
                }
            }
            if (buff != null) {
                try {
                    buff.close();
                } catch (IOException e) {
                    // ignorado
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    // ignorado
                }
            }
        }
    }

    /**
     * Returns null both when no file has been saved and when reading throws one of the caught
     * exceptions, so callers cannot tell these cases apart.
     */
    public static RemoteConfigBean restoreRemoteConfig() {
        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;
        BufferedInputStream buffer = null;
        RemoteConfigBean remoteConfigBean = null;

        try {
            final File fileToRestore = getLocalConfigFile();
            if (fileToRestore.exists()) {
                // caso exista um um save, entao restaurando
                fileIn = new FileInputStream(fileToRestore);
                buffer = new BufferedInputStream(fileIn);
                objectIn = new ObjectInputStream(buffer);

                remoteConfigBean = (RemoteConfigBean) objectIn.readObject();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao restaurar o config remoto salvo localmente.", e);
            // Setting null here makes any caught failure look the same to callers as a missing
            // save.
            remoteConfigBean = null;
        } finally {
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException e) {
                    // ignorado
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    // ignorado
                }
            }
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    // ignorado
                }
            }
        }

        return remoteConfigBean;
    }

    /**
     * The boolean returned by delete is ignored, so a file that could not be deleted goes
     * unreported; saveRemoteConfig also calls this before writing.
     */
    public static void removeCurrentRemoteConfig() {
        final File fileToSave = getLocalConfigFile();
        if (fileToSave.exists()) {
            fileToSave.delete();
        }
    }

    /**
     * Each call builds a new File for the same fixed name under getFilesDir, so save, restore and
     * remove always act on one path.
     */
    private static File getLocalConfigFile() {
        return new File(UOLSingleton.getInstance().getApplicationContext().getFilesDir(), FILENAME);
    }
}
