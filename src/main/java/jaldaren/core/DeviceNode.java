/*
 * Forms a tree of named nodes, each holding its devices keyed by device id. A node gets its parent
 * at construction, but its children are attached later as one whole list through setChildren.
 * flatten walks the tree post-order.
 */
package jaldaren.core;

import com.garmin.jaldaren.common.devices.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceNode {
    public final String mName;
    public Map<String, Device> mDevicesMap;
    public List<DeviceNode> mChildren;
    public final DeviceNode mParent;

    public DeviceNode(final String name) {
        this(name, null);
    }

    public DeviceNode(final String name, final DeviceNode parent) {
        mName = name;
        mDevicesMap = new HashMap<>();
        mParent = parent;
        mChildren = null;
    }

    /**
     * Null devices are ignored. A device whose id is already present replaces the earlier entry.
     */
    public void addDevice(final Device device) {
        if (device != null) {
            mDevicesMap.put(device.getId(), device);
        }
    }

    public String getName() {
        return mName;
    }

    public void setChildren(final List<DeviceNode> children) {
        mChildren = children;
    }

    public List<DeviceNode> flatten() {
        final List<DeviceNode> flattenDevices = new ArrayList<>();
        if (mChildren != null) {
            for (int i = 0; i < mChildren.size(); i++) {
                flattenDevices.addAll(mChildren.get(i).flatten());
            }
        }
        // The node comes after all of its descendants. For a root A with leaf children B and C,
        // the result is B, C, A.
        flattenDevices.add(this);
        return flattenDevices;
    }
}
