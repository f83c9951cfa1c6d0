package api

import com.aldetro.interactive.bean.base.HttpResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit interface renaming the user's pet; the body carries roleId and petName.
 */
interface PetNameApi {
    @POST("api/user/pet/name")
    suspend fun updatePetName(@Body params: HashMap<String, String>): HttpResult<Any?>
}
