// Stand-in for greenDAO's IdentityScopeType under its obfuscated name (same constants).
package de.greenrobot.dao.a;

public enum d_2 {
    Session, None
}
