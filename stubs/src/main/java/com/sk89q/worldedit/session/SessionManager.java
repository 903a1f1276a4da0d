// Stand-in for WorldEdit: every player's session, made on first use.
package com.sk89q.worldedit.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldedit.LocalSession;

public class SessionManager {
    private final Map<String, LocalSession> sessions = new ConcurrentHashMap<>();

    public LocalSession findByName(String name) {
        return sessions.computeIfAbsent(name, key -> new LocalSession());
    }
}
