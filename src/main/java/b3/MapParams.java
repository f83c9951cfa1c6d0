package b3;

import java.util.Map;

/**
 * The parameters of a jump link as the launcher reads them (mode, target).
 */
public class MapParams extends BaseParams {
    public MapParams(Map<String, Object> map) {
        super(map);
    }
}
