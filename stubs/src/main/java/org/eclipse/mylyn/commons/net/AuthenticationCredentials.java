/*
 * Stands in for Mylyn's AuthenticationCredentials: a user name and password (the password is not kept, as nothing
 * here reads it).
 */
package org.eclipse.mylyn.commons.net;

public class AuthenticationCredentials
{
    private final String userName;

    public AuthenticationCredentials(String userName, String password)
    {
        this.userName = userName;
    }

    public String getUserName()
    {
        return userName;
    }
}
