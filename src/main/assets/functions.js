// Shows or hides the hidden parts of a translation page (class "hide").
function SetBlocks(display) {
	var spans = document.getElementsByTagName("span");
	for (var i = 0; i < spans.length; i++)
		if (spans[i].className == "hide")
			spans[i].style.display = display;
}
function ShowBlocks() { SetBlocks("inline"); }
function HideBlocks() { SetBlocks("none"); }
