package com.fr.env;

import com.fr.base.Env;

/**
 * Stand-in for the designer's env of a remote server; only its type is used.
 */
public class RemoteEnv extends Env {

    public RemoteEnv(String path) {
        super(path);
    }
}
