/*
 * Pairs a PhotosData payload with a context by handing both to the OnDataEvent constructor, and
 * the Lombok builder goes through this constructor.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import android.content.Context;

import dis.ccsi.pro.entrol.dto.PhotosData;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Data
public class OnPhotoDataEvent extends OnDataEvent {

	@Builder
	public OnPhotoDataEvent(Context context, PhotosData photosData) {

		super(context, photosData);
		
	}
	
}
