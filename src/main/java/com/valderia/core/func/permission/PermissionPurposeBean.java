package com.valderia.core.func.permission;

/**
 * One permission to ask for, with the purpose text shown to the user.
 */
public class PermissionPurposeBean {

    private final String purposeTitle;
    private final String permissionName;

    /**
     * @param purposeTitle   why the permission is needed, shown in the SDK dialogs and the hint
     * @param permissionName android.Manifest.permission.XXX
     */
    public PermissionPurposeBean(String purposeTitle, String permissionName) {
        this.purposeTitle = purposeTitle;
        this.permissionName = permissionName;
    }

    public String getPurposeTitle() {
        return purposeTitle;
    }

    public String getPermissionName() {
        return permissionName;
    }

    @Override
    public String toString() {
        return "PermissionPurposeBean{" +
                "purposeTitle='" + purposeTitle + '\'' +
                ", permissionName='" + permissionName + '\'' +
                '}';
    }
}
