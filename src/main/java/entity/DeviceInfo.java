/*
 * Request classes hold device data through this type and serialise it with toJson.
 */
package entity;

/**
 * The device ("shield") info sent with the requests; info_get.InfoGetModel.DeviceInfo, filled by
 * DataCollectManager, is the implementation.
 */
public interface DeviceInfo {

    String toJson();
}
