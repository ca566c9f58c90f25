/*
 * Common base for service responses, holding a status and an admin flag.
 */
package com.eldetix.qus.model.response;

import com.eldetix.qus.utils.Utils;

public class QusBaseResponse
{
    private QusStatus status;
    private Boolean isAdmin;

    public QusStatus getStatus()
    {
        return status;
    }

    public void setStatus(QusStatus status)
    {
        this.status = status;
    }

    /**
     * The field is a boxed Boolean that may be null; Utils.value turns it into the primitive
     * result.
     */
    public boolean isAdmin()
    {
        return Utils.value(isAdmin);
    }

    public void setAdmin(boolean admin)
    {
        isAdmin = admin;
    }
}
