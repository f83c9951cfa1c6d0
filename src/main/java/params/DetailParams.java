package params;

import java.util.Map;

import b3.BaseParams;

/**
 * Parameters of an app detail page jump: the product id and the package.
 */
public class DetailParams extends BaseParams {
    public DetailParams(Map<String, Object> map) {
        super(map);
    }

    public String getPkgName() {
        return getString(KEY_PKG);
    }
}
