package b3;

import java.util.Map;

/**
 * The values of a request that the launcher signs.
 */
public class RequestParams extends BaseParams {
    public RequestParams(Map<String, Object> map) {
        super(map);
    }
}
