/*
 * Stands in for Mylyn's AuthenticationCredentials: a user name and password (not kept, as nothing here reads them).
 */
package org.eclipse.mylyn.commons.net;

public class AuthenticationCredentials
{
    public AuthenticationCredentials(String userName, String password)
    {
    }
}
